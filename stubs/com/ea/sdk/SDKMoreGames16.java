/*
 * Stand-in for the SDK's more-games promotion client. It does not go online: it lists the products
 * of the data it is given (resource /moregames: one "<name string id> <url>" line per product) and
 * hands the chosen product's url to platformRequestImpl.
 */
package com.ea.sdk;

import com.ea.game.IStringConstants;

/**
 * The more-games screen. The game subclasses it to draw the background and to issue the platform
 * request.
 */
public class SDKMoreGames16 {

	private int width;
	private int height;

	/* Name string id and url of each product. */
	private int[] names;
	private String[] urls;

	/* Fonts; slot 2 draws the selected product. */
	private Object[] fonts;
	private boolean drawSoftKeys = true;

	private boolean active;
	private int selected;
	/* Row height of the last paint; the list starts 3 rows down. */
	private int lineSize = 1;

	public SDKMoreGames16( int width, int height ) {
		this.width = width;
		this.height = height;
	}

	protected void drawBackground( SDKGraphics graphics ) {
	}

	protected void platformRequestImpl( String url ) {
	}

	/**
	 * Reads the product list. Null data lists no product.
	 */
	public void setProductData( byte[] data ) {
		int count = 0;
		for ( int i = 0; data != null && i < data.length; i++ ) {
			if ( data[i] == '\n' ) {
				count++;
			}
		}
		names = new int[count];
		urls = new String[count];
		for ( int i = 0, start = 0, n = 0; n < count; i++ ) {
			if ( data[i] == '\n' ) {
				String line = new String( data, start, i - start );
				int space = line.indexOf( ' ' );
				names[n] = Integer.parseInt( line.substring( 0, space ) );
				urls[n++] = line.substring( space + 1 );
				start = i + 1;
			}
		}
	}

	public void setFonts( Object[] fonts ) {
		this.fonts = fonts;
	}

	public void setDrawSoftKeys( boolean drawSoftKeys ) {
		this.drawSoftKeys = drawSoftKeys;
	}

	public boolean isAvailable() {
		return names.length > 0;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Opens the screen on the first product. The entry point tag is not used.
	 */
	public void reset( String entry ) {
		active = true;
		selected = 0;
	}

	public void update() {
	}

	public void paint( SDKGraphics graphics ) {
		drawBackground( graphics );
		SDKUtils.setFont( fonts[0] );
		lineSize = SDKUtils.getLineSize();
		SDKUtils.drawString( SDKUtils.getString( IStringConstants.MG_TITLE, null ), width / 2, lineSize, 17 );
		for ( int i = 0; i < names.length; i++ ) {
			SDKUtils.setFont( fonts[i == selected ? 2 : 0] );
			SDKUtils.drawString( SDKUtils.getString( names[i], null ), width / 2, ( i + 3 ) * lineSize, 17 );
		}
		if ( drawSoftKeys ) {
			SDKUtils.setFont( fonts[0] );
			SDKUtils.drawString( SDKUtils.getString( IStringConstants.MG_SELECT, null ), 2, height - lineSize, 20 );
			SDKUtils.drawString( SDKUtils.getString( IStringConstants.MG_BACK, null ), width - 2, height - lineSize, 24 );
		}
	}

	/**
	 * Up and down move the selection (wrapping), centre or the left softkey requests the selected
	 * product, back or the right softkey closes the screen. Keys are ignored while inactive.
	 * Returns 1 when new product data has arrived, which never happens here.
	 */
	public int processKey( int key ) {
		if ( active ) {
			if ( key == 0x1 ) {
				selected = ( selected + names.length - 1 ) % names.length;
			}
			else if ( key == 0x2 ) {
				selected = ( selected + 1 ) % names.length;
			}
			else if ( key == 0x10 || key == 0x20 ) {
				platformRequestImpl( urls[selected] );
			}
			else if ( key == 0x40 || key == 0x80000 ) {
				active = false;
			}
		}
		return 0;
	}

	/**
	 * Selects the product under the pointer.
	 */
	public void pointerPressed( int x, int y ) {
		int row = y / lineSize - 3;
		if ( row >= 0 && row < names.length ) {
			selected = row;
		}
	}

	/**
	 * Releasing on the selected product or on a softkey label acts as that key.
	 */
	public void pointerReleased( int x, int y ) {
		if ( y >= height - lineSize ) {
			processKey( x < width / 2 ? 0x20 : 0x40 );
		}
		else if ( y / lineSize - 3 == selected ) {
			processKey( 0x10 );
		}
	}
}
