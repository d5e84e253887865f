package com.cyvevia.k2.mobile.zebra;

import android.util.Pair;

import java.util.List;

/**
 * Builds a CPCL label top-down: each command is placed at the current height, which then moves
 * down past it. Positions are in dots; the label is 576 dots wide (a 3 inch printer).
 */
public class Cpcl {
	private static final int WIDTH = 576;
	private static final int LINE_GAP = 16;

	private final int mSize;
	private final int mOffset;
	private final int mHorizontalDpi;
	private final int mVerticalDpi;
	private final int mHeight;
	private final int mQuantity;
	private final StringBuilder mBody = new StringBuilder();
	private int mY = 0;

	/**
	 * font and size are the default font, the one measureChar measures (its metrics are font 7's).
	 * The rest make the header "! offset hdpi vdpi height qty"; the height grows when the content
	 * needs more.
	 */
	public Cpcl(int font, int size, int offset, int horizontalDpi, int verticalDpi, int height, int quantity) {
		mSize = size;
		mOffset = offset;
		mHorizontalDpi = horizontalDpi;
		mVerticalDpi = verticalDpi;
		mHeight = height;
		mQuantity = quantity;
	}

	/**
	 * Font 7 is fixed pitch, 12 x 24 dots at size 0; each size step adds that much again.
	 */
	private static int lineHeight(int size) {
		return 24 * (size + 1) + LINE_GAP;
	}

	private void text(int font, int size, int x, int y, String text) {
		mBody.append("TEXT ").append(font).append(' ').append(size).append(' ').append(x).append(' ').append(y).append(' ').append(text).append("\r\n");
	}

	/**
	 * Splits the width into equal columns, each widthPercent of its column wide, and draws a
	 * horizontal line of the given thickness in each.
	 */
	public void line(int thickness, int columns, int widthPercent) {
		int colWidth = WIDTH / Math.max(columns, 1);
		for (int i = 0; i < Math.max(columns, 1); i++) {
			int x0 = i * colWidth;
			mBody.append("LINE ").append(x0).append(' ').append(mY).append(' ').append(x0 + colWidth * widthPercent / 100).append(' ').append(mY).append(' ').append(thickness).append("\r\n");
		}
		mY += thickness + LINE_GAP;
	}

	/**
	 * Width in dots, height in rows and data as hex, one bit a dot (CPCL EG), placed at the left edge.
	 */
	public void image(String width, String height, String data) {
		int rows = Integer.parseInt(height);
		mBody.append("EG ").append((Integer.parseInt(width) + 7) / 8).append(' ').append(rows).append(" 0 ").append(mY).append(' ').append(data).append("\r\n");
		mY += rows + LINE_GAP;
	}

	/**
	 * Width of each of the given number of columns between two margins, with gap between columns.
	 */
	public int getColumnWidth(int margin, int gap, int columns) {
		return (WIDTH - 2 * margin - (columns - 1) * gap) / columns;
	}

	/**
	 * Width in dots of ch in the default font.
	 */
	public int measureChar(char ch) {
		return 12 * (mSize + 1);
	}

	/**
	 * One line of cells side by side in the columns of getColumnWidth(margin, gap, cells.size()),
	 * in the given font, offset dots below the current height.
	 */
	public void concat(int font, int size, int margin, int offset, int gap, List<Pair<Pair<Integer, Integer>, String>> cells) {
		int colWidth = getColumnWidth(margin, gap, cells.size());
		for (int i = 0; i < cells.size(); i++) {
			text(font, size, margin + i * (colWidth + gap), mY + offset, cells.get(i).second);
		}
		mY += offset + lineHeight(size);
	}

	/**
	 * One line of text aligned "left", "center" or "right" across the label width.
	 */
	public void appendText(int font, int size, String text, String align) {
		String just = align.equalsIgnoreCase("center") ? "CENTER" : align.equalsIgnoreCase("right") ? "RIGHT" : "LEFT";
		mBody.append(just).append(' ').append(WIDTH).append("\r\n");
		text(font, size, 0, mY, text);
		mBody.append("LEFT\r\n");
		mY += lineHeight(size);
	}

	/**
	 * One line of text starting at x; the line is height dots high.
	 */
	public void appendText(int font, int size, int x, int height, String text) {
		text(font, size, x, mY, text);
		mY += height;
	}

	/**
	 * The whole label, from header to PRINT.
	 */
	public String print() {
		return "! " + mOffset + " " + mHorizontalDpi + " " + mVerticalDpi + " " + Math.max(mHeight, mY) + " " + mQuantity + "\r\n" + mBody + "FORM\r\nPRINT\r\n";
	}
}
