/*
 * Lays out, animates and paints a two-sided status display: a centred level number, a main bar and
 * a smaller sub bar on each side, a score, rows of icons and a two-line popup for each side that
 * slides in from the screen edge. All state is static, so setup must run first, because it
 * measures fonts, computes every position and loads the icon sheet. Callers push new targets
 * through setLayout, animate moves each bar value toward its target and advances the popup timers,
 * and draw paints the current state. clear frees the stripe buffer and fonts, so setup must run
 * again before the next draw.
 */
package unnamed;

/**
 * Two mirrored progress bars with sub bars, a level number, a score, icon rows
 * and sliding popup texts on either side of the screen.
 */
public final class SliderWidget {
    /**
     * Horizontal bounds and top edge passed to setup; all other positions are derived from them.
     */
    private static int left;
    private static int right;
    private static int top;
    private static int levelX;
    private static int levelY;
    private static int levelWidth;
    private static int levelHeight;
    private static int leftBarX;
    private static int rightBarX;
    private static int barY;
    private static int barWidth;
    private static int barHeight;
    /**
     * Bar targets and current values are percentages in 8.8 fixed point, so 25600 is 100 percent.
     */
    private static int leftTarget;
    private static int rightTarget;
    private static int leftValue;
    private static int rightValue;
    private static int leftSubValue;
    private static int rightSubValue;
    /**
     * Filled widths in pixels, recomputed from the values by animate.
     */
    private static int leftFill;
    private static int rightFill;
    private static int leftLabelX;
    private static int rightLabelX;
    private static int scoreY;
    private static int scoreBaseline;
    private static int labelY;
    private static int subBarWidth;
    private static int subBarHeight;
    private static int leftSubTarget;
    private static int rightSubTarget;
    private static int leftSubFill;
    private static int rightSubFill;
    private static int leftIconCount;
    private static int rightIconCount;
    private static int iconHeight;
    private static int iconWidth;
    private static int iconY;
    private static int iconGap;
    private static int level;
    private static Sprite levelText;
    private static int score;
    /**
     * One row of alternating stripe colours, one entry longer than a bar so a row can start at
     * entry 1.
     */
    private static int[] stripePixels;
    private static int barSpeed;
    private static int subBarSpeed;
    private static Sprite leftLabel;
    private static Sprite rightLabel;
    private static Sprite scoreText;
    private static Sheet iconSheet;
    private static Painter iconPainter;

    // Per side: 0 = hidden, 1 = sliding in, 2 = shown, 3 = sliding out
    private static int[] popupState = new int[2];
    private static Sprite[] popupTop = new Sprite[2];
    private static Sprite[] popupBottom = new Sprite[2];
    private static Sprite popupTopTemplate;
    private static Sprite popupBottomTemplate;

    private static int[] popupTopStartX = new int[2];
    private static int[] popupTopEndX = new int[2];
    private static int[] popupTopX = new int[2];
    private static int[] popupBottomStartX = new int[2];
    private static int[] popupBottomEndX = new int[2];
    private static int[] popupBottomX = new int[2];

    private static int[] popupTime = new int[2];

    private static int popupTopY;

    private static int popupBottomY;

    public static void setup(int left, int top, int right, Sprite leftLabel, Sprite rightLabel) {
        Timing.loadFont((byte) 1);
        Timing.loadFont((byte) 0);
        SliderWidget.left = left;
        SliderWidget.top = top;
        SliderWidget.right = right;
        SliderWidget.leftLabel = leftLabel;
        SliderWidget.rightLabel = rightLabel;
        // The level text is built from 99 so the measured width fits two digits, and the bar
        // widths below depend on it.
        level = 99;
        levelText = makeText(99);
        score = 0;
        leftIconCount = 0;
        rightIconCount = 0;
        Timing.setFont((byte) 0);
        levelWidth = ImageUtil.stringWidth(levelText);
        levelHeight = ImageUtil.fontHeight();
        // The level text is centred between left and right, and each bar spans from 5 pixels
        // inside the edge to 3 pixels short of the level text. For example, left 0, right 240 and
        // a level width of 20 give levelX 110, barWidth 102 and rightBarX 133, so the bars are
        // mirror images.
        levelX = SliderWidget.left + (SliderWidget.right - SliderWidget.left) / 2 - levelWidth / 2;
        levelY = SliderWidget.top + 5;
        leftBarX = SliderWidget.left + 5;
        barWidth = levelX - 3 - leftBarX;
        rightBarX = SliderWidget.right - 5 - barWidth;
        barY = levelY + levelHeight + 3;
        // 10240 is 40 percent in 8.8 fixed point, moved per 1000 units of Timing.frameTime.
        barSpeed = 10240;
        (scoreText = new Sprite(10)).setNumber(score);
        Timing.setFont((byte) 4);
        scoreBaseline = ImageUtil.fontBaseline();
        scoreY = barY - scoreBaseline - 2;
        // Alternating stripe colours; odd rows start one pixel further
        stripePixels = new int[barWidth + 1];
        for (int index = 0; index < barWidth + 1; index++) {
            if (index % 2 == 0) {
                stripePixels[index] = 2005401600;
            } else {
                stripePixels[index] = 2009858048;
            }
        }
        Timing.setFont((byte) 1);
        barHeight = ImageUtil.fontHeight() + 4;
        leftLabelX = leftBarX + 5;
        rightLabelX = rightBarX + barWidth - 5;
        labelY = barY + 2;
        rightTarget = 25600;
        leftTarget = 25600;
        rightValue = 0;
        leftValue = 0;
        rightFill = 0;
        leftFill = 0;
        // Sub bars are 40 percent of the main bar size, with a floor of 3 pixels in height.
        subBarWidth = barWidth * 40 / 100;
        subBarHeight = barHeight * 40 / 100;
        if (subBarHeight < 3) {
            subBarHeight = 3;
        }
        // Main bars start empty and animate up to full, while sub bars start full with their fill
        // already at full width.
        rightSubTarget = 25600;
        leftSubTarget = 25600;
        rightSubValue = 25600;
        leftSubValue = 25600;
        leftSubFill = rightSubFill = subBarWidth;
        subBarSpeed = 17920;
        try {
            iconSheet = Resources.loadSheet(150994953);
            iconPainter = Painter.load(150994944, 0);
        } catch (Exception e) {
        }
        // Icon size is read from frame metrics here and used both for the icon row spacing and for
        // getWidth.
        iconWidth = iconPainter.getFrameWidth(iconSheet);
        iconHeight = iconPainter.getFrameHeight(iconSheet);
        iconGap = 5;
        iconY = barY + barHeight + subBarHeight + 5;
        popupTopTemplate = ImageUtil.getText(125, null);
        popupBottomTemplate = ImageUtil.getText(126, null);
    }

    /**
     * Pads single digits with a leading zero, so 7 becomes "07" while 123 stays "123".
     */
    private static Sprite makeText(int value) {
        Sprite sprite = new Sprite("");
        if (value < 10) {
            sprite = sprite.append("0");
        }
        return sprite.append(value);
    }

    /**
     * Hides both popups at once without playing their slide-out.
     */
    public static void reset() {
        popupState[0] = 0;
        popupState[1] = 0;
    }

    /**
     * Gives the bottom edge of the icon row, which is the vertical extent of the bars and icons
     * measured from y 0; popups drawn below it are not included.
     */
    public static int getWidth() {
        return iconY + iconHeight;
    }

    /**
     * Font 4 is selected before measuring because draw paints popups in that font, so the widths
     * and line height match. Side 0 slides in from x 0 to the right and side 1 slides in from the
     * screen width to the left, each by the wider text plus 16 pixels. Any side other than 0 or 1
     * indexes past the two-element arrays.
     */
    public static void activateSide(int side, int topValue, int bottomValue) {
        Timing.setFont((byte) 4);
        popupState[side] = 1;
        popupTop[side] = popupTopTemplate.format(topValue);
        popupBottom[side] = popupBottomTemplate.format(bottomValue);
        int popupWidth = 16 + Math.max(ImageUtil.stringWidth(popupTop[side]), ImageUtil.stringWidth(popupBottom[side]));
        switch (side) {
            case 0:
                popupTopStartX[side] = 0;
                popupBottomStartX[side] = 0;
                popupTopEndX[side] = popupTopStartX[side] + popupWidth;
                popupBottomEndX[side] = popupBottomStartX[side] + popupWidth;
                break;
            case 1:
                popupTopStartX[side] = Timing.screenWidth;
                popupBottomStartX[side] = Timing.screenWidth;
                popupTopEndX[side] = popupTopStartX[side] - popupWidth;
                popupBottomEndX[side] = popupBottomStartX[side] - popupWidth;
                break;
        }
        popupTopX[side] = popupTopStartX[side];
        popupBottomX[side] = popupBottomStartX[side];
        popupTime[side] = 0;
        popupTopY = iconY + iconHeight + 8;
        popupBottomY = popupTopY + ImageUtil.fontHeight();
    }

    public static void setLabels(Sprite sprite, Sprite sprite2) {
        leftLabel = sprite;
        rightLabel = sprite2;
    }

    /**
     * Percentages are shifted into 8.8 fixed point; animate moves toward these targets rather than
     * jumping to them. Text sprites are rebuilt only when the level or score actually changes.
     */
    public static void setLayout(int leftPercent, int rightPercent, int leftSubPercent, int rightSubPercent,
            int leftIcons, int rightIcons, int newLevel, int newScore) {
        leftTarget = leftPercent << 8;
        rightTarget = rightPercent << 8;
        leftSubTarget = leftSubPercent << 8;
        rightSubTarget = rightSubPercent << 8;
        leftIconCount = leftIcons;
        rightIconCount = rightIcons;
        if (level != newLevel) {
            level = newLevel;
            levelText = makeText(newLevel);
        }
        if (score != newScore) {
            (scoreText = new Sprite(10)).setNumber(newScore);
            score = newScore;
        }
    }

    public static void animate() {
        // Values are percentages in 8.8 fixed point, moved towards their targets at a fixed speed
        if (leftValue > leftTarget) {
            // The step is rounded to the nearest unit, and clamping with max or min keeps the
            // value from overshooting its target. For example, a frameTime of 50 gives (50 * 10240
            // + 500) / 1000 = 512, which is 2 percent.
            leftValue = Math.max(leftTarget, leftValue - (Timing.frameTime * barSpeed + 500) / 1000);
        } else if (leftValue < leftTarget) {
            leftValue = Math.min(leftTarget, leftValue + (Timing.frameTime * barSpeed + 500) / 1000);
        }
        if (rightValue > rightTarget) {
            rightValue = Math.max(rightTarget, rightValue - (Timing.frameTime * barSpeed + 500) / 1000);
        } else if (rightValue < rightTarget) {
            rightValue = Math.min(rightTarget, rightValue + (Timing.frameTime * barSpeed + 500) / 1000);
        }
        if (leftSubValue > leftSubTarget) {
            leftSubValue = Math.max(leftSubTarget, leftSubValue - (Timing.frameTime * subBarSpeed + 500) / 1000);
        } else if (leftSubValue < leftSubTarget) {
            leftSubValue = Math.min(leftSubTarget, leftSubValue + (Timing.frameTime * subBarSpeed + 500) / 1000);
        }
        if (rightSubValue > rightSubTarget) {
            rightSubValue = Math.max(rightSubTarget, rightSubValue - (Timing.frameTime * subBarSpeed + 500) / 1000);
        } else if (rightSubValue < rightSubTarget) {
            rightSubValue = Math.min(rightSubTarget, rightSubValue + (Timing.frameTime * subBarSpeed + 500) / 1000);
        }
        // Converts fixed point to pixels; for example, a value of 12800 (50 percent) on a bar 102
        // wide gives 12800 * 102 / 100 = 13056, shifted right by 8 to give 51.
        leftFill = (leftValue * barWidth / 100) >> 8;
        rightFill = (rightValue * barWidth / 100) >> 8;
        leftSubFill = (leftSubValue * subBarWidth / 100) >> 8;
        rightSubFill = (rightSubValue * subBarWidth / 100) >> 8;
        for (int side = 0; side < 2; side++) {
            switch (popupState[side]) {
                case 1:
                    popupTime[side] = popupTime[side] + Timing.frameTime;
                    // The top line slides for 600 units. The bottom line uses time minus 300, so
                    // during its first 300 units it sits beyond its start position and then
                    // follows 300 units behind the top line. The state becomes shown after 900
                    // units.
                    popupTopX[side] = popupTopStartX[side] + (((popupTopEndX[side] - popupTopStartX[side]) * popupTime[side]) / 600);
                    if (popupTime[side] > 600) {
                        popupTopX[side] = popupTopEndX[side];
                    }
                    popupBottomX[side] = popupBottomStartX[side] + (((popupBottomEndX[side] - popupBottomStartX[side]) * (popupTime[side] - 300)) / 600);
                    if (popupTime[side] - 300 > 600) {
                        popupBottomX[side] = popupBottomEndX[side];
                        popupState[side] = 2;
                        popupTime[side] = 0;
                        break;
                    }
                    break;
                case 2:
                    popupTime[side] = popupTime[side] + Timing.frameTime;
                    // Holds the popup in place for 500 units before it slides out.
                    if (popupTime[side] > 500) {
                        popupState[side] = 3;
                        popupTime[side] = 0;
                        break;
                    }
                    break;
                case 3:
                    popupTime[side] = popupTime[side] + Timing.frameTime;
                    // Slides back toward the start using the same timings in reverse, with the
                    // bottom line waiting 300 units. The time is not cleared on reaching hidden,
                    // because activateSide resets it.
                    popupTopX[side] = popupTopEndX[side] - (((popupTopEndX[side] - popupTopStartX[side]) * popupTime[side]) / 600);
                    if (popupTime[side] > 600) {
                        popupTopX[side] = popupTopStartX[side];
                    }
                    if (popupTime[side] > 300) {
                        popupBottomX[side] = popupBottomEndX[side] - (((popupBottomEndX[side] - popupBottomStartX[side]) * (popupTime[side] - 300)) / 600);
                    }
                    if (popupTime[side] - 300 > 600) {
                        popupBottomX[side] = popupBottomStartX[side];
                        popupState[side] = 0;
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Passes row % 2 as the starting entry, so neighbouring rows shift the colour alternation and
     * build a checker pattern; width must not exceed barWidth.
     */
    private static void drawStripes(Canvas canvas, int x, int y, int width, int height) {
        for (int row = 0; row < height; row++) {
            canvas.drawRgb(stripePixels, row % 2, width, x, y + row, width);
        }
    }

    public static void draw(Canvas canvas) {
        Timing.setFont((byte) 0);
        ImageUtil.drawString(levelText, levelX, levelY, 20);
        // Low detail mode skips the score here and the icon rows below.
        if (!Device.isLowDetail()) {
            Timing.setFont((byte) 4);
            ImageUtil.drawString(scoreText, leftBarX, scoreY, 20);
        }
        canvas.setColor(255);
        // The left bar fills from its outer left edge and the right bar from its outer right edge,
        // and stripes cover the unfilled remainder of each.
        canvas.fillRect(leftBarX, barY, leftFill, barHeight);
        canvas.fillRect((rightBarX + barWidth) - rightFill, barY, rightFill, barHeight);
        drawStripes(canvas, leftBarX + leftFill, barY, barWidth - leftFill, barHeight);
        drawStripes(canvas, rightBarX, barY, barWidth - rightFill, barHeight);
        canvas.setColor(13157464);
        canvas.drawRect(leftBarX, barY, barWidth, barHeight - 1);
        canvas.drawRect(rightBarX, barY, barWidth, barHeight - 1);
        Timing.setFont((byte) 1);
        ImageUtil.drawString(leftLabel, leftLabelX, labelY, 20);
        ImageUtil.drawString(rightLabel, rightLabelX, labelY, 24);
        canvas.setColor(65280);
        // Sub bars sit directly under the main bars, aligned to the same outer edges, with their
        // outline starting one pixel up so it shares the main bar's bottom line.
        canvas.fillRect(leftBarX, barY + barHeight, leftSubFill, subBarHeight);
        canvas.fillRect((rightBarX + barWidth) - rightSubFill, barY + barHeight, rightSubFill, subBarHeight);
        drawStripes(canvas, leftBarX + leftSubFill, barY + barHeight, subBarWidth - leftSubFill, subBarHeight);
        drawStripes(canvas, (rightBarX + barWidth) - subBarWidth, barY + barHeight, subBarWidth - rightSubFill, subBarHeight);
        canvas.setColor(13157464);
        canvas.drawRect(leftBarX, barY + barHeight - 1, subBarWidth, subBarHeight);
        canvas.drawRect((rightBarX + barWidth) - subBarWidth, barY + barHeight - 1, subBarWidth, subBarHeight);
        if (!Device.isLowDetail()) {
            // Left icons run rightward from the left bar edge, and right icons run leftward from
            // the right bar edge, spaced iconWidth plus iconGap apart.
            for (int index = 0; index < leftIconCount; index++) {
                iconPainter.drawFrame(0, iconSheet, leftBarX + ((iconGap + iconWidth) * index), iconY, 0);
            }
            for (int index = 0; index < rightIconCount; index++) {
                iconPainter.drawFrame(0, iconSheet, ((rightBarX + barWidth) - iconWidth) - ((iconGap + iconWidth) * index), iconY, 0);
            }
        }
        Timing.setFont((byte) 4);
        for (int side = 0; side < 2; side++) {
            // Popups are drawn in every state except hidden, including while they hold in place.
            if (popupState[side] != 0) {
                ImageUtil.drawString(popupTop[side], popupTopX[side], popupTopY, side == 0 ? 24 : 20);
                ImageUtil.drawString(popupBottom[side], popupBottomX[side], popupBottomY, side == 0 ? 24 : 20);
            }
        }
    }

    /**
     * Releases the resources that setup acquired, so draw cannot run until setup rebuilds the
     * stripe buffer.
     */
    public static void clear() {
        stripePixels = null;
        Timing.unloadFont((byte) 1);
        Timing.unloadFont((byte) 0);
    }

    /**
     * Unlike setup, this also empties the sub bars, so all four bars animate up from zero toward
     * their current targets.
     */
    public static void resetState() {
        leftValue = 0;
        rightValue = 0;
        leftSubValue = 0;
        rightSubValue = 0;
        reset();
    }
}
