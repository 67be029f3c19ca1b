/*
 * Renders a panel between left and right with a centred two-digit title, two mirrored bars with
 * thinner bars beneath them, rows of repeated icons and two sliding text labels. setTargets
 * records new bar percentages and icon counts. animate moves the displayed bar values toward those
 * targets at a fixed rate and steps each label through slide-in, hold and slide-out. draw then
 * paints the result. init must run first, since it loads the fonts and frame and computes all
 * layout from the title's measured size.
 */
package unnamed;

public final class StatusPanel {
   private static int left;
   private static int top;
   private static int right;
   private static int centerX;
   private static int titleY;
   private static int titleWidth;
   private static int titleHeight;
   private static int innerLeft;
   private static int innerRight;
   private static int bodyY;
   private static int innerWidth;
   private static int rowHeight;
   private static int targetBarA;
   private static int targetBarB;
   private static int currentBarA;
   private static int currentBarB;
   private static int currentBarC;
   private static int currentBarD;
   private static int barWidthA;
   private static int barWidthB;
   private static int iconX;
   private static int iconX2;
   private static int iconY;
   private static int iconHeight;
   private static int iconY2;
   private static int halfWidth;
   private static int minRowHeight;
   private static int targetBarC;
   private static int targetBarD;
   private static int barCutA;
   private static int barCutB;
   private static int countA;
   private static int countB;
   private static int textHeight;
   private static int slotSpacing;
   private static int rowTop;
   private static int gap;
   private static int selectedMode;
   private static MarkupString labelFont;
   private static int lastMode;
   private static int speed;
   private static int speed2;
   private static MarkupString icon1;
   private static MarkupString icon2;
   private static MarkupString numberFont;
   private static Sprite image;
   private static AnimFrame sprite;
   private static int[] states;
   private static MarkupString[] labels;
   private static MarkupString[] labels2;
   private static MarkupString font1;
   private static MarkupString font2;
   private static int[] baseX;
   private static int[] targetX;
   private static int[] curX;
   private static int[] baseY;
   private static int[] targetY;
   private static int[] curY;
   private static int[] timers;
   private static int textY1;
   private static int textY2;

   static {
      states = new int[2];
      labels = new MarkupString[2];
      labels2 = new MarkupString[2];
      baseX = new int[2];
      targetX = new int[2];
      curX = new int[2];
      baseY = new int[2];
      targetY = new int[2];
      curY = new int[2];
      timers = new int[2];
   }

   public static void init(int leftX, int topY, int rightX, MarkupString firstIcon, MarkupString secondIcon) {
      Clock.selectLayer((byte)1);
      Clock.selectLayer((byte)0);
      left = leftX;
      top = topY;
      right = rightX;
      icon1 = firstIcon;
      icon2 = secondIcon;
      // 99 is shown as the title until setTargets supplies a different mode.
      selectedMode = 99;
      labelFont = makeText(99);
      lastMode = 0;
      countB = countA = 0;
      Clock.setLayerMode((byte)0);
      // Measured in layer mode 0, the same mode draw uses for the title.
      titleWidth = CharWriter.measure(labelFont);
      titleHeight = CharWriter.getLineHeight();
      // Centres the title; each bar fills the space between a 2-pixel margin and the title, e.g.
      // left 0, right 240 and a 20-pixel title give centerX 110, innerLeft 2, innerWidth 107 and
      // innerRight 131, so the right bar ends at 238.
      centerX = left + (right - left) / 2 - titleWidth / 2;
      titleY = top + 5;
      innerLeft = left + 2;
      innerWidth = centerX - 1 - innerLeft;
      innerRight = right - 2 - innerWidth;
      bodyY = titleY + titleHeight + 3;
      // Bar fill rates in 8.8 fixed-point percent per thousand frame-delta units; see animate.
      speed = 10240;
      numberFont = new MarkupString(10);
      numberFont.appendInt(lastMode);
      Clock.setLayerMode((byte)1);
      iconHeight = CharWriter.getAscent();
      iconY = bodyY - iconHeight - 2;
      Clock.setLayerMode((byte)1);
      // Main bar height is the mode-1 line height less 2.
      rowHeight = CharWriter.getLineHeight() + 4 - 6;
      iconX = innerLeft + 5;
      iconX2 = innerRight + innerWidth - 5;
      iconY2 = bodyY + 2 - 3;
      targetBarB = targetBarA = 25600;
      currentBarB = currentBarA = 0;
      barWidthA = barWidthB = 0;
      // The lower bars span 40% of a main bar's width and height, but are never less than 3 pixels
      // high.
      halfWidth = innerWidth * 40 / 100;
      minRowHeight = rowHeight * 40 / 100;
      if (minRowHeight < 3) {
         minRowHeight = 3;
      }

      // Lower bars start full at 100 << 8 while the main bars start empty and grow toward their
      // targets.
      currentBarC = currentBarD = targetBarC = targetBarD = 25600;
      barCutA = barCutB = halfWidth;
      speed2 = 17920;

      try {
         image = ResourceReader.loadModel(150994953);
         sprite = AnimFrame.readFrame(150994944, 0);
      } catch (Exception ignored) {
      }

      // Icon stride and icon row height come from the loaded frame's size.
      slotSpacing = sprite.getWidth(image);
      textHeight = sprite.getHeight(image);
      gap = 5;
      // Icon row sits 5 pixels below the lower bars; getHeight reports its bottom edge.
      rowTop = bodyY + rowHeight + minRowHeight + 5;
      font1 = CharWriter.loadBuffer(122, null);
      font2 = CharWriter.loadBuffer(123, null);
   }

   /**
    * Zero-pads to at least two digits: 7 becomes "07", 12 stays "12".
    */
   private static MarkupString makeText(int value) {
      MarkupString text = new MarkupString("");
      if (value < 10) {
         text = text.plusString("0");
      }

      text = text.plusInt(value);
      return text;
   }

   public static void clearStates() {
      states[0] = states[1] = 0;
   }

   public static int getHeight() {
      return rowTop + textHeight;
   }

   /**
    * Starts a label on one side: side 0 slides rightward from Clock.leftAnchor and side 1 leftward
    * from Clock.rightAnchor. The distance is 16 plus the wider of the two texts, e.g. 68 for
    * widths 40 and 52. Both lines share start and end points but move at different times in
    * animate.
    */
   public static void setLabel(int side, int firstValue, int secondValue) {
      Clock.setLayerMode((byte)1);
      states[side] = 1;
      labels[side] = font1.formatInt(firstValue);
      labels2[side] = font2.formatInt(secondValue);
      int labelWidth = 16 + Math.max(CharWriter.measure(labels[side]), CharWriter.measure(labels2[side]));
      switch(side) {
      case 0:
         baseY[side] = baseX[side] = Clock.leftAnchor;
         targetY[side] = targetX[side] = baseX[side] + labelWidth;
         break;
      case 1:
         baseY[side] = baseX[side] = Clock.rightAnchor;
         targetY[side] = targetX[side] = baseX[side] - labelWidth;
      }

      curX[side] = baseX[side];
      curY[side] = baseY[side];
      timers[side] = 0;
      // Labels sit 8 pixels below the icon row, with the second line one line height lower.
      textY1 = rowTop + textHeight + 8;
      textY2 = textY1 + CharWriter.getLineHeight();
   }

   public static void setIcons(MarkupString first, MarkupString second) {
      icon1 = first;
      icon2 = second;
   }

   /**
    * Bar values are percentages; the title and number texts are rebuilt only when their values
    * change.
    */
   public static void setTargets(int barA, int barB, int barC, int barD, int newCountA, int newCountB, int mode, int number) {
      // bar targets are percentages kept in 8.8 fixed point
      targetBarA = barA << 8;
      targetBarB = barB << 8;
      targetBarC = barC << 8;
      targetBarD = barD << 8;
      countA = newCountA;
      countB = newCountB;
      if (selectedMode != mode) {
         selectedMode = mode;
         labelFont = makeText(mode);
      }

      if (lastMode != number) {
         numberFont = new MarkupString(10);
         numberFont.appendInt(number);
         lastMode = number;
      }

   }

   public static void animate() {
      // Each step moves (frameDelta * speed + 500) / 1000 without overshooting: with frameDelta
      // 50, speed gives 512, two percentage points, and speed2 gives 896, three and a half points.
      if (currentBarA > targetBarA) {
         currentBarA = Math.max(targetBarA, currentBarA - (Clock.frameDelta * speed + 500) / 1000);
      } else if (currentBarA < targetBarA) {
         currentBarA = Math.min(targetBarA, currentBarA + (Clock.frameDelta * speed + 500) / 1000);
      }

      if (currentBarB > targetBarB) {
         currentBarB = Math.max(targetBarB, currentBarB - (Clock.frameDelta * speed + 500) / 1000);
      } else if (currentBarB < targetBarB) {
         currentBarB = Math.min(targetBarB, currentBarB + (Clock.frameDelta * speed + 500) / 1000);
      }

      if (currentBarC > targetBarC) {
         currentBarC = Math.max(targetBarC, currentBarC - (Clock.frameDelta * speed2 + 500) / 1000);
      } else if (currentBarC < targetBarC) {
         currentBarC = Math.min(targetBarC, currentBarC + (Clock.frameDelta * speed2 + 500) / 1000);
      }

      if (currentBarD > targetBarD) {
         currentBarD = Math.max(targetBarD, currentBarD - (Clock.frameDelta * speed2 + 500) / 1000);
      } else if (currentBarD < targetBarD) {
         currentBarD = Math.min(targetBarD, currentBarD + (Clock.frameDelta * speed2 + 500) / 1000);
      }

      // Converts fixed-point percent to pixels: 50% (12800) of a 60-pixel bar gives 12800 * 60 /
      // 100 = 7680, and >> 8 gives 30.
      barWidthA = currentBarA * innerWidth / 100 >> 8;
      barWidthB = currentBarB * innerWidth / 100 >> 8;
      barCutA = currentBarC * halfWidth / 100 >> 8;
      barCutB = currentBarD * halfWidth / 100 >> 8;

      for(int side = 0; side < 2; ++side) {
         // State 1 slides in, 2 holds, 3 slides back, and 0 hides the label.
         switch(states[side]) {
         case 1:
            timers[side] += Clock.frameDelta;
            // The first line reaches its target after 600 units, e.g. halfway at 300; the second
            // line runs 300 behind, and its finishing at 900 ends the slide-in.
            curX[side] = baseX[side] + (targetX[side] - baseX[side]) * timers[side] / 600;
            if (timers[side] > 600) {
               curX[side] = targetX[side];
            }

            curY[side] = baseY[side] + (targetY[side] - baseY[side]) * (timers[side] - 300) / 600;
            if (timers[side] - 300 > 600) {
               curY[side] = targetY[side];
               states[side] = 2;
               timers[side] = 0;
            }
            break;
         case 2:
            timers[side] += Clock.frameDelta;
            // The label holds for 500 units before sliding out.
            if (timers[side] > 500) {
               states[side] = 3;
               timers[side] = 0;
            }
            break;
         case 3:
            timers[side] += Clock.frameDelta;
            curX[side] = targetX[side] - (targetX[side] - baseX[side]) * timers[side] / 600;
            if (timers[side] > 600) {
               curX[side] = baseX[side];
            }

            // On the way out the second line waits 300 units, then returns over 600; reaching its
            // base at 900 hides the label.
            if (timers[side] > 300) {
               curY[side] = targetY[side] - (targetY[side] - baseY[side]) * (timers[side] - 300) / 600;
            }

            if (timers[side] - 300 > 600) {
               curY[side] = baseY[side];
               states[side] = 0;
            }
         }
      }

   }

   /**
    * Paints the unfilled part of a bar in a fixed colour.
    */
   private static void drawBar(Canvas canvas, int x, int y, int w, int h) {
      canvas.setColor(8912896);
      canvas.fillRect(x, y, w, h);
   }

   public static void draw(Canvas canvas) {
      Clock.setLayerMode((byte)0);
      CharWriter.drawText(labelFont, centerX, titleY, 20);
      if (!GameController.getMuted()) {
         Clock.setLayerMode((byte)1);
         CharWriter.drawText(numberFont, innerLeft, iconY, 20);
      }

      canvas.setColor(255);
      // Left bars fill rightward from innerLeft and right bars leftward from their outer edge, so
      // the two sides mirror each other.
      canvas.fillRect(innerLeft, bodyY, barWidthA, rowHeight);
      canvas.fillRect(innerRight + innerWidth - barWidthB, bodyY, barWidthB, rowHeight);
      drawBar(canvas, innerLeft + barWidthA, bodyY, innerWidth - barWidthA, rowHeight);
      drawBar(canvas, innerRight, bodyY, innerWidth - barWidthB, rowHeight);
      canvas.setColor(13157464);
      canvas.drawRect(innerLeft, bodyY, innerWidth, rowHeight - 1);
      canvas.drawRect(innerRight, bodyY, innerWidth, rowHeight - 1);
      Clock.setLayerMode((byte)1);
      CharWriter.drawText(icon1, iconX, iconY2, 20);
      CharWriter.drawText(icon2, iconX2, iconY2, 24);
      canvas.setColor(65280);
      canvas.fillRect(innerLeft, bodyY + rowHeight, barCutA, minRowHeight);
      canvas.fillRect(innerRight + innerWidth - barCutB, bodyY + rowHeight, barCutB, minRowHeight);
      drawBar(canvas, innerLeft + barCutA, bodyY + rowHeight, halfWidth - barCutA, minRowHeight);
      drawBar(canvas, innerRight + innerWidth - halfWidth, bodyY + rowHeight, halfWidth - barCutB, minRowHeight);
      canvas.setColor(13157464);
      canvas.drawRect(innerLeft, bodyY + rowHeight - 1, halfWidth, minRowHeight);
      canvas.drawRect(innerRight + innerWidth - halfWidth, bodyY + rowHeight - 1, halfWidth, minRowHeight);
      int i;
      // Muted hides both the number text and the icon rows.
      if (!GameController.getMuted()) {
         for(i = 0; i < countA; ++i) {
            // Left icons step right from innerLeft by frame width plus gap; right icons step left
            // from the right bar's outer edge.
            sprite.drawFrame(0, image, innerLeft + (gap + slotSpacing) * i, rowTop, 0);
         }

         for(i = 0; i < countB; ++i) {
            sprite.drawFrame(0, image, innerRight + innerWidth - slotSpacing - (gap + slotSpacing) * i, rowTop, 0);
         }
      }

      Clock.setLayerMode((byte)1);

      for(i = 0; i < 2; ++i) {
         if (states[i] != 0) {
            CharWriter.drawText(labels[i], curX[i], textY1, i == 0 ? 24 : 20);
            CharWriter.drawText(labels2[i], curY[i], textY2, i == 0 ? 24 : 20);
         }
      }

   }

   public static void enableLayers() {
      Clock.enableLayer((byte)1);
      Clock.enableLayer((byte)0);
   }

   /**
    * Empties all displayed bars so the next animate calls grow them back toward their targets, and
    * hides both labels at once.
    */
   public static void reset() {
      currentBarA = currentBarB = currentBarC = currentBarD = 0;
      clearStates();
   }
}
