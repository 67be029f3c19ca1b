/*
 * Forwards drawing calls to a MIDP javax.microedition.lcdui.Graphics, unwrapping SDKImage
 * arguments to their image field. The graphics field is package-private and starts null, so
 * package code must assign it before any draw call.
 */
package com.ea.sdk;

public final class SDKGraphics {
  javax.microedition.lcdui.Graphics graphics;

  SDKGraphics() {
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  public final void drawRect(int x, int y, int width, int height) {
    this.graphics.drawRect(x, y, width, height);
  }

  public final void drawRegion(SDKImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
    this.graphics.drawRegion(((SDKImage)image).image, srcX, srcY, width, height, transform, x, y, anchor);
  }

  public final void fillRect(int x, int y, int width, int height) {
    this.graphics.fillRect(x, y, width, height);
  }

  public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    this.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  /**
   * Replaces the clip of the underlying context, which then limits every later call.
   */
  public final void setClip(int x, int y, int width, int height) {
    this.graphics.setClip(x, y, width, height);
  }

  public final void setColor(int color) {
    this.graphics.setColor(color);
  }

  public final void drawRGB(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
    this.graphics.drawRGB(pixels, offset, scanlength, x, y, width, height, processAlpha);
  }

  public final void drawImage(SDKImage image, int x, int y, int anchor) {
    this.graphics.drawImage(((SDKImage)image).image, x, y, anchor);
  }
}
