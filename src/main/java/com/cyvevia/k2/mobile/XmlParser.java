/*
 * Turns XML layout designs into Android view trees for the screen and CPCL text for the printer.
 * init parses the customer XML string and the default layout stream into static documents and
 * empties the design list. parseLayout(layout) then reads each design element, with its customer,
 * service-type and vehicle-type code filters and its row item lists, into that shared list.
 * getLayout and getCpclLayout ask getDesign for the best-scoring design and render every row once
 * per value map, resolving item names through parseContent or evaluating arithmetic through
 * calculateContents. All state is static, so init must run first, then parseLayout for each layout
 * type needed, then rendering.
 */
package com.cyvevia.k2.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Util;
import com.cyvevia.k2.mobile.zebra.Cpcl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XmlParser parses layout designs from xml into views and printer layouts.
 */
public final class XmlParser {

	/**
	 * Parsed customer document; set only when init parses it, and read by parseLayout and
	 * isInitialized.
	 */
	private static Document doc;
	/**
	 * Fallback document; the layout section of its first design element is used when a customer
	 * design has none for the requested layout.
	 */
	private static Document docDefault;
	/**
	 * Designs of every layout type added by parseLayout; emptied only by init.
	 */
	private static List<LayoutDesign> mDesigns = new ArrayList<LayoutDesign>();

	/**
	 * Appends the design unless an entry already held has the same layout type and the same design
	 * name, both compared with ==.
	 */
	private static void addDesign(LayoutDesign design) {
		boolean exists = false;
		for (LayoutDesign existing : mDesigns) {
			if (existing.mLayoutType == design.mLayoutType && existing.mDesignName == design.mDesignName) {
				exists = true;
			}
		}
		if (!exists) {
			mDesigns.add(design);
		}
	}

	/**
	 * Scores every design with CheckMatch and keeps the first one with the highest MatchLevel
	 * ordinal, because the comparison is strict. Example: a default design scores MatchDefault and
	 * a design listing only the caller's customer code scores MatchOneOfOne, so the second wins. A
	 * design of the right layout whose codes fail still scores NoMatchCorrectType, which beats
	 * NoMatch.
	 */
	private static ArrayList<NodeList> getDesign(Layout layout, String customerCode, String serviceTypeCode, String vehicleTypeCode) {
		MatchLevel currentMatch = MatchLevel.NoMatch;
		List<LayoutDesign> matchDesigns = new ArrayList<LayoutDesign>();
		LayoutDesign currentDesign = null;
		for (LayoutDesign design : mDesigns) {
			MatchLevel newMatch = design.CheckMatch(layout, customerCode, serviceTypeCode, vehicleTypeCode);
			if (newMatch != MatchLevel.NoMatch) {
				matchDesigns.add(design);
				if (newMatch.ordinal() > currentMatch.ordinal()) {
					currentMatch = newMatch;
					currentDesign = design;
				}
			}
		}
		return currentDesign.mNodeList;
	}

	/**
	 * True only after init has parsed the main document and parseLayout has added at least one
	 * design.
	 */
	public static boolean isInitialized() {
		return doc != null && mDesigns.size() > 0;
	}


	/**
	 * Builds the CPCL text. For each row of the chosen design it takes the value maps of the group
	 * named by the first item, emits lines, images and text cells for each map, and splits rows of
	 * several cells into equal columns. An exception stops the loop, and the text built so far is
	 * still printed.
	 */
	@SuppressWarnings("ConstantConditions")
	public static String getCpclLayout(Map<Shipment.ValueGroup, List<Map<String, String>>> values, Layout type, String customerCode, String serviceTypeCode, String vehicleTypeCode) {
		Cpcl cpcl = new Cpcl(7, 0, 0, 200, 200, 1500, 1);
		try {
			ArrayList<NodeList> design = getDesign(type, customerCode, serviceTypeCode, vehicleTypeCode);
			for (NodeList nodes : design) {
				if (nodes.getLength() == 0) {
					continue;
				}
				// An item name of the form "GROUP.FIELD" picks the Shipment.ValueGroup named
				// GROUP. A name without a dot picks SHIPMENTSPECIFIC.
				String firstItem = ((Element) nodes.item(0)).getAttribute("itemname");

				Util.logDebug(firstItem);
				// A missing attribute comes back from DOM getAttribute as "". That splits into a
				// single element, so such rows also use SHIPMENTSPECIFIC.
				String[] type1 = firstItem == null ? null : firstItem.split("\\.");
				List<Map<String, String>> myValues = null;
				if (type1 == null || type1.length <= 1) {
					myValues = values.get(Shipment.ValueGroup.SHIPMENTSPECIFIC);
				} else {
					try { myValues = values.get(Shipment.ValueGroup.valueOf(type1[0])); }
					catch (IllegalArgumentException e) { Util.logDebug(e); }
				}
				// Rows whose group is unknown, or has no values, print nothing.
				if (myValues == null) {
					continue;
				}
				// Cells that did not fit their column are kept in row and printed on the next line
				boolean opened = false;
				ArrayList<Pair<Pair<Integer, Integer>, String>> row = new ArrayList<Pair<Pair<Integer, Integer>, String>>();
				// idx1 advances only once the current map's row has been printed without overflow.
				// After a cell overflows, the loop runs again with the same map to print the
				// carried remainders.
				for (int idx1 = 0; idx1 < myValues.size(); ) {
					Map<String, String> mappedData = myValues.get(idx1);
					// When remainders are carried, hasText starts true, so the continuation line
					// prints even though the item loop is skipped on that pass.
					boolean hasText = opened;
					ArrayList<Pair<Pair<Integer, Integer>, String>> newRow = new ArrayList<Pair<Pair<Integer, Integer>, String>>();
					if (opened) {
						newRow.addAll(row);
					}
					// Font type and size are reset for each map but not for each item. A later
					// item's attributes therefore replace earlier ones, and the split cells below
					// all use the last values set.
					int fontType = 7;
					int fontSize = 0;
					String align = null;
					boolean align_set = false;

					// Collect all items for each row into a String List
					for (int nr =0; !opened && nr < nodes.getLength(); nr++) {
						Element node = (Element) nodes.item(nr);
						String item = node.getAttribute("itemname");
						// LINE items are drawn at once. The defaults are 1 column, thickness 1 and
						// 100 percent width, used when the attribute is missing or not an integer,
						// because Integer.valueOf("") throws.
						if (item.equals("LINE")) {
							int line_columns;
							try {
								line_columns = Integer.valueOf(node.getAttribute("columns"));
							} catch (Exception e) { Util.logDebug(e); line_columns = 1; }
							int thickness;
							try {
								thickness = Integer.valueOf(node.getAttribute("thickness"));
							} catch (Exception e) { Util.logDebug(e); thickness = 1; }
							int width_percent;
							try {
								width_percent = Integer.valueOf(node.getAttribute("widthPercent"));
							} catch (Exception e) { Util.logDebug(e); width_percent = 100; }

							cpcl.line(thickness, line_columns, width_percent);
						} else if (item.equals("IMAGE")) {
							String data = "";
							String width = "";
							String height = "";
							try {
								width = node.getAttribute("width");
								height = node.getAttribute("height");
								data = node.getAttribute("data");
							} catch (Exception e) { Util.logDebug(e); data = null; }
							if (data != null) {
								try {
									cpcl.image(width, height, data);
								} catch (Exception e) {
									Util.logError(e);
								}
							}
						} else {
							String content;
							// DATETIMENOW prints the device's current local time instead of a
							// mapped value.
							if (item.equals("DATETIMENOW")) {
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
								content = format.format(new Date());
							} else {
								content = parseContent(item, mappedData);
							}
							// Line breaks are removed so each cell stays on one printed line; any
							// wrapping comes from the column split below.
							String contentStr = (content == null ? "" : content.replace("\r", "").replace("\n", ""));

							// Only the last text item's align survives, and it is used only for
							// rows with a single cell.
							align = node.getAttribute("align");

							String multiline = node.getAttribute("multiline");
							String size = node.getAttribute("fontSize");
							String fontStr = node.getAttribute("font");
							if (!fontStr.equals("")) {
								try {
									fontType = Integer.parseInt(fontStr);
								} catch (Exception ignored) {}
							}
							if (!size.equals("")) {
								try {
									fontSize = Integer.parseInt(size);
								} catch (Exception ignored) {}
							}

							if (item.equals("EXTERNALMESSAGE") || item.equals("MESSAGE") || item.equals("MESSAGEEXTRA") || item.equals("SENDERINSTRUCTION") || item.equals("DRIVERMESSAGE") || item.equals("DRIVERMESSAGEFROM") || item.equals("DRIVERMESSAGETO") || item.equals("ADDRESSINFOFROM") || item.equals("ADDRESSINFOTO") || item.equals("DELIVERYDRIVERMESSAGEFROM") || item.equals("DELIVERYDRIVERMESSAGETO") || item.equals("DELIVERYADDRESSINFOFROM") || item.equals("DELIVERYADDRESSINFOTO") || item.contains("REFERENCE") || item.contains("ADDRESS") || item.contains("COMPANY") || item.startsWith("PHONE"))
								align_set = true;
//						noinspection UnusedAssignment
							boolean mMultiline;
							if (!multiline.equals("")) {
								mMultiline = Boolean.parseBoolean(multiline);
							}
							// A row counts as having text if any cell is non-empty. A row of empty
							// cells is not printed and moves on to the next map.
							hasText |= (contentStr.length() > 0);
							newRow.add(new Pair<Pair<Integer, Integer>, String>(new Pair<Integer, Integer>(fontType, fontSize), contentStr));
						}
					}
					// Print the collected row; text wider than its column continues on the next line
					if (hasText) {
						if (newRow.size() >1) {  // There's at least two entries in this row. Find out widths and stuff
							// One width applies to all columns, derived by cpcl from the number of
							// cells in the row.
							int colWidth = cpcl.getColumnWidth(30, 20, newRow.size());
							// row is rebuilt here to hold this pass's remainders, one entry per
							// cell.
							row.clear();
							opened = false;
							for (int i = 0 ; i < newRow.size() ; i++) {
								int widthSum = 0;
								boolean split = false;
								String cellText = newRow.get(i).second;
								// Widths are summed character by character; at the first character
								// that pushes the sum past colWidth, the cell is cut there.
								// Example: colWidth 100 and each character 12 wide gives a sum of
								// 108 at j = 8, so 8 characters (96 wide) print and the trimmed
								// rest is carried.
								for (int j = 0; j < cellText.length(); j++) {
									char ch = cellText.charAt(j);
									widthSum +=cpcl.measureChar(ch);
									if (widthSum > colWidth) {
										row.add(new Pair<Pair<Integer,Integer>,String>(new Pair<Integer, Integer>(fontType, fontSize), cellText.substring(j).trim()));
										// Replace with shorter in newRow
										newRow.set(i, new Pair<Pair<Integer,Integer>,String>(new Pair<Integer, Integer>(fontType, fontSize), cellText.substring(0, j)));
										split = true;
										opened = true;
										break;
									}
								}
								// Cells that fit carry "" so every cell keeps its column position
								// on the continuation line.
								if (!split)
									row.add(new Pair<Pair<Integer,Integer>,String>(new Pair<Integer, Integer>(fontType, fontSize), ""));
							}
							// After printing, idx1 stays put if any cell was cut, and the next
							// pass prints the remainders for the same map.
							cpcl.concat(7, 0, 30, 0, 20, newRow);
							if (!opened) idx1++;
							newRow.clear();
						} else if (newRow.size() >0) { // Only put one item and only on separate row
							idx1++;
							if (align != null && !align.equals("")) {
								Pair<Pair<Integer,Integer>,String> item = newRow.get(0);
								cpcl.appendText(item.first.first,item.first.second, item.second,align);
							} else  {
								Pair<Pair<Integer,Integer>,String> item = newRow.get(0);
								cpcl.appendText(item.first.first,item.first.second, 30, 40, item.second);
							}
						} else {
							opened = false;
						}
					} else {
						// A row with no text, such as one holding only LINE or IMAGE items or
						// empty values, moves on to the next map.
						idx1++;
					}
				}
			}
		} catch (Exception e) {
			Util.logError(e);
		}
		// print returns the accumulated CPCL text, including after a caught exception.
		return cpcl.print();
	}


	/**
	 * Accepts any 7-character string starting with "#" and the listed names in any case. getLayout
	 * renames DKGRAY and LTGRAY before parsing, and falls back to 0 when Color.parseColor rejects
	 * a value.
	 */
	private static boolean isDefinedColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return false;
		} else if (color.startsWith("#") && color.length() == 7) {
			return true;
		} else if (color.equalsIgnoreCase("BLACK")) {
			return true;
		} else if (color.equalsIgnoreCase("BLUE")) {
			return true;
		} else if (color.equalsIgnoreCase("CYAN")) {
			return true;
		} else if (color.equalsIgnoreCase("DKGRAY")) {
			return true;
		} else if (color.equalsIgnoreCase("GRAY")) {
			return true;
		} else if (color.equalsIgnoreCase("GREEN")) {
			return true;
		} else if (color.equalsIgnoreCase("LTGRAY")) {
			return true;
		} else if (color.equalsIgnoreCase("MAGENTA")) {
			return true;
		} else if (color.equalsIgnoreCase("RED")) {
			return true;
		} else if (color.equalsIgnoreCase("TRANSPARENT")) {
			return true;
		} else if (color.equalsIgnoreCase("WHITE")) {
			return true;
		} else if (color.equalsIgnoreCase("YELLOW")) {
			return true;
		}
		return false;
	}


	/**
	 * Builds a vertical LinearLayout holding one TableLayout, which holds one inner table per
	 * design row. Each inner table gets one TableRow per value map and one TextView per item with
	 * non-empty text. An exception is logged and the partly built layout is returned.
	 */
	@SuppressWarnings("ConstantConditions")
	public static LinearLayout getLayout(Activity context, Map<Shipment.ValueGroup, List<Map<String, String>>> values, Layout type, String customerCode, String serviceTypeCode, String vehicleTypeCode, Shipment model) {
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TableLayout layout = new TableLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(layout, layoutParams);
		TableLayout.LayoutParams tableLayOutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		try {
			ArrayList<NodeList> design = getDesign(type, customerCode, serviceTypeCode, vehicleTypeCode);
			for (NodeList nodes : design) {
                if (nodes.getLength() == 0) {
                    continue;
                }
                // The inner table is added before the values are looked up, so a skipped row still
                // leaves an empty inner table.
                TableLayout innerLayout = new TableLayout(context);
                innerLayout.setStretchAllColumns(true);
                layout.addView(innerLayout, tableLayOutParams);
				String firstItem = ((Element) nodes.item(0)).getAttribute("itemname");
				Util.logDebug(firstItem);
				String[] type1 = firstItem == null ? null : firstItem.split("\\.");
                List<Map<String, String>> myValues = null;
				if (type1 == null || type1.length <= 1) {
					myValues = values.get(Shipment.ValueGroup.SHIPMENTSPECIFIC);
				} else {
					try { myValues = values.get(Shipment.ValueGroup.valueOf(type1[0])); }
					catch (IllegalArgumentException e) { Util.logDebug(e); }
				}
				if (myValues == null) {
					continue;
				}
				for (Map<String, String> mappedData : myValues) {
					TableRow tableRow = new TableRow(context);
					for (int nr =0; nr < nodes.getLength(); nr++) {
						Element node = (Element) nodes.item(nr);
                        // This text may be replaced below by a calculated value.
                        String text = parseContent(node.getAttribute("itemname"), mappedData);
                        String width = node.getAttribute("width");
                        String font = node.getAttribute("font");
                        String size = node.getAttribute("size");
                        String multiline = node.getAttribute("multiline");
						String linkable = node.getAttribute("phone");
						String color = node.getAttribute("color");
						String bgcolor = node.getAttribute("bgcolor");
						String condition = node.getAttribute("condition");
						String calculation = node.getAttribute("calculate");
                        // An intcolor or bgintcolor of 0 means no color was set. A color that
                        // parses to 0, as TRANSPARENT does, therefore gives black text or no row
                        // background.
                        int intcolor = 0;
                        boolean contentIsFullFilled = true;
						if (isDefinedColor(color)) {
							// DKGRAY and LTGRAY are renamed to darkgray and lightgray, the names
							// Color.parseColor accepts.
							color = color.equalsIgnoreCase("DKGRAY") ? "darkgray" : color.equalsIgnoreCase("LTGRAY") ? "lightgray" : color;
							try {
								intcolor = Color.parseColor(color);
							} catch (Exception e) { intcolor = 0; }
						}
						int bgintcolor = 0;
						if (isDefinedColor(bgcolor)) {
							bgcolor = bgcolor.equalsIgnoreCase("DKGRAY") ? "darkgray" : bgcolor.equalsIgnoreCase("LTGRAY") ? "lightgray" : bgcolor;
							try {
								bgintcolor = Color.parseColor(bgcolor);
							} catch (Exception e) { bgintcolor = 0; }
						}
						// calculate="true" replaces the text with the arithmetic result of the
						// item expression.
						if (!TextUtils.isEmpty(calculation)) {
							if (Boolean.valueOf(calculation)) {
								text = calculateContent(node.getAttribute("itemname"), mappedData);
							}
						}
						// A condition applies only with a model and only in Expanded or Summary. A
						// failed condition keeps the built TextView out of the row.
						if (model != null) {
							if ((type.equals(Layout.Expanded) || type.equals(Layout.Summary)) && !TextUtils.isEmpty(condition)) {
								contentIsFullFilled = isConditionFulFilled(model, condition);
							}
						}
						// By default text is single-line with an end ellipsis and is not
						// linkified.
						boolean ellipseTextEnable = true;
						boolean linkableEnable = false; // used for making phone numbers clickable
						boolean linkAddressFrom = false;
						boolean linkAddressTo = false;
						String linkableAddressFrom = "";
						String LinkableAddressTo = "";

						// In Expanded only, message, address, reference, company and phone items
						// wrap and linkify phone numbers, and ADDRESSFROM and ADDRESSTO become map
						// links. Explicit multiline and phone attributes, checked afterwards,
						// override these defaults.
						if (type.equals(Layout.Expanded)) {
							if (node.getAttribute("itemname").equals("EXTERNALMESSAGE") || node.getAttribute("itemname").equals("MESSAGE") || node.getAttribute("itemname").equals("MESSAGEEXTRA") || node.getAttribute("itemname").equals("SENDERINSTRUCTION") || node.getAttribute("itemname").equals("DRIVERMESSAGE") || node.getAttribute("itemname").equals("DRIVERMESSAGEFROM") || node.getAttribute("itemname").equals("DRIVERMESSAGETO") || node.getAttribute("itemname").equals("ADDRESSINFOFROM") || node.getAttribute("itemname").equals("ADDRESSINFOTO") || node.getAttribute("itemname").equals("DELIVERYDRIVERMESSAGEFROM") || node.getAttribute("itemname").equals("DELIVERYDRIVERMESSAGETO") || node.getAttribute("itemname").equals("DELIVERYADDRESSINFOFROM") || node.getAttribute("itemname").equals("DELIVERYADDRESSINFOTO") || node.getAttribute("itemname").contains("REFERENCE") || node.getAttribute("itemname").contains("ADDRESS") || node.getAttribute("itemname").contains("COMPANY") || node.getAttribute("itemname").contains("PHONE")) {
								ellipseTextEnable = false;
								linkableEnable = true;
							}
							if (node.getAttribute("itemname").equals("ADDRESSFROM")) {
								linkAddressFrom = true;
								linkableEnable = true;
								ellipseTextEnable = false;
								// Map query for the address
								String tmpexpression1 = parseContent("ADDRESSFROMLATITUDE", mappedData);
								String tmpexpression2 = parseContent("ADDRESSFROMLONGITUDE", mappedData);
								if (!tmpexpression1.equals("0") && !tmpexpression2.equals("0")) {
									linkableAddressFrom = tmpexpression1 + "," +tmpexpression2 + "(" + text.replace("\r", "") + ")";
								} else {
									linkableAddressFrom = parseContent("ADDRESSFROMSTRING", mappedData);
								}
							}
							if (node.getAttribute("itemname").equals("ADDRESSTO")) {
								linkAddressTo = true;
								linkableEnable = true;
								ellipseTextEnable = false;
								// Map query for the address
								String tmpExpression1 = parseContent("ADDRESSTOLATITUDE", mappedData);
								String tmpExpression2 = parseContent("ADDRESSTOLONGITUDE", mappedData);
								if (!tmpExpression1.equals("0") && !tmpExpression2.equals("0")) {
									LinkableAddressTo = tmpExpression1 + "," +tmpExpression2 + "(" + text.replace("\r", "") + ")";
								} else {
									LinkableAddressTo = parseContent("ADDRESSTOSTRING", mappedData);
								}
							}
							if (node.getAttribute("itemname").contains("DELIVERYOPTIONNAMES")) {
								ellipseTextEnable = false;
							}
							if (!multiline.equals("")) {
								boolean isMultiline = Boolean.parseBoolean(multiline);
								ellipseTextEnable = !isMultiline;
							}

							if (!linkable.equals("")) {
								boolean mLinkable = Boolean.parseBoolean(linkable);
								linkableEnable = mLinkable;
							}
						}
						// Items with empty text produce no view at all.
						if (text.length() > 0) {
							TextView text1 = new TextView(context);
							String contentStr = (text == null ? "" : text.replace("\r", ""));
							if (type.equals(Layout.Expanded)) {
								text1.setTextIsSelectable(true);
							}
							//noinspection ResourceType
							if (intcolor != 0) {
								// The color string is parsed again; intcolor only records whether
								// it gave a non-zero color.
								text1.setTextColor(Color.parseColor(color));
							} else {
								text1.setTextColor(Color.BLACK);
							}
							//noinspection ResourceType
							if (bgintcolor != 0) {
								// The background applies to the whole row, so a later item with
								// bgcolor replaces an earlier one.
								tableRow.setBackgroundColor(Color.parseColor(bgcolor));
							}
							// Without size, fonts starting with LARGE get 20 and others 14. A
							// non-numeric size throws to the outer catch, which ends the whole
							// build.
							if (size.equals("")) {
								text1.setTextSize(font.startsWith("LARGE") ? 20.0f : 14.0f);
							} else {
								text1.setTextSize(Integer.parseInt(size));
							}
							if (font.endsWith("BOLD")) {
								//noinspection InlinedApi
								text1.setTypeface(null, android.graphics.Typeface.BOLD);
							}
							// width is a layout weight with zero base width, so columns share the
							// row by weight; weights 1 and 3 give 25 and 75 percent.
							if (!width.equals("")) {
								int iWidth = Integer.parseInt(width);
								ViewGroup.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, iWidth);
								text1.setLayoutParams(lp);
							} else {
								ViewGroup.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								text1.setLayoutParams(lp);
							}
							text1.setText(contentStr);
							if (ellipseTextEnable) {
								text1.setSingleLine(true);
								text1.setEllipsize(TextUtils.TruncateAt.END);
							}

							// Linkable content such as phone numbers
							if (!linkAddressFrom && !linkAddressTo) {
								if (linkableEnable)
									Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
							}
							// Addresses open a map
							else if (linkAddressFrom) {
								SpannableString spanneableStrInAddressFrom = new SpannableString(text1.getText());
								final String adrFinal = linkableAddressFrom;
								// The empty URLSpan only gives the text link styling; the touch
								// listener performs the action.
								spanneableStrInAddressFrom.setSpan(new URLSpan(""), 0, spanneableStrInAddressFrom.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text1.setText(spanneableStrInAddressFrom, TextView.BufferType.SPANNABLE);
								// Returning true consumes every event, so ACTION_UP reaches this
								// listener. That opens a geo: query with the encoded address, and
								// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from
								// the application context.
								text1.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View view, MotionEvent motionEvent) {
										final int action = motionEvent.getAction();
										switch (action) {
											case MotionEvent.ACTION_DOWN:
												//NOTE: let the action happen.
												break;
											case MotionEvent.ACTION_UP:
												Intent map = new Intent(android.content.Intent.ACTION_VIEW,
														Uri.parse("geo:0,0?q=" + Uri.encode(adrFinal)));
												map.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												Util.getApplicationContext().startActivity(map);
												break;
										}
										return true;
									}
								});
							} else if (linkAddressTo) {
								SpannableString spanneableStrInAddressFrom = new SpannableString(text1.getText());
								final String adrFinal = LinkableAddressTo;
								spanneableStrInAddressFrom.setSpan(new URLSpan(""), 0, spanneableStrInAddressFrom.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text1.setText(spanneableStrInAddressFrom, TextView.BufferType.SPANNABLE);
								text1.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View view, MotionEvent motionEvent) {
										final int action = motionEvent.getAction();
										switch (action) {
											case MotionEvent.ACTION_DOWN:
												//NOTE: let the action happen
												break;
											case MotionEvent.ACTION_UP:
												Intent map = new Intent(android.content.Intent.ACTION_VIEW,
														Uri.parse("geo:0,0?q=" + Uri.encode(adrFinal)));
												map.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												Util.getApplicationContext().startActivity(map);
												break;
										}
										return true;
									}
								});
							}
							if (contentIsFullFilled) {
								tableRow.addView(text1);
							}
						}
					}
					// Rows whose items were all empty or hidden by a condition are not added.
					if (tableRow.getChildCount() > 0) {
						innerLayout.addView(tableRow, tableLayOutParams);
					}
				}

			}
		} catch (Exception e) {
			Util.logError(e);
		}
		return mainLayout;
	}

	/**
	 * The condition is "field;operator;value". For example, "WEIGHT;lt;100" calls
	 * model.isConditionFulFilled("WEIGHT", "lt", "100"), and "WEIGHT" alone becomes ("WEIGHT",
	 * "gt", "0"). If evaluating it throws, the item is shown.
	 */
	private static boolean isConditionFulFilled(Shipment model, String condition) {
		try {
			String[] exp = condition.split(";");
			boolean result = model.isConditionFulFilled(exp[0], exp.length > 1 ? exp[1] : "gt", exp.length > 2 ? exp[2] : "0");
			return result;
		} catch (Exception e) {
			return true;
		}

	}

	/**
	 * Declaration order is the ranking getDesign compares by ordinal. MatchDefault ranks above
	 * MatchNoArguments but below any design whose codes match.
	 */
	public enum MatchLevel {
		NoMatch, NoMatchCorrectType, MatchNoArguments, MatchDefault, MatchOneOfOne, MatchTwoOfTwo, MatchThreeOfThree
	}

	/**
	 * One design element for one layout type: its code filters and the item lists of its rows.
	 */
	private static class LayoutDesign {
		public String mDesignName;
		public boolean mDefaultDesign;
		public Layout mLayoutType;
		private ArrayList<java.lang.String> mCustomerCodes;
		private ArrayList<java.lang.String> mServiceTypeCodes;
		private ArrayList<java.lang.String> mVehicleTypeCodes;
		/**
		 * Holds one NodeList of item elements per row element, in document order.
		 */
		private ArrayList<NodeList> mNodeList;


		public LayoutDesign(String name, boolean defaultDesign, Layout layout) {
			mDesignName = name;
			mDefaultDesign = defaultDesign;
			mLayoutType = layout;
			mNodeList = new ArrayList<NodeList>();
		}

		public void setVehicleTypeCodes(String vehicleTypeCodes) {
			mVehicleTypeCodes = SplitAndTrimStringToArrayList(vehicleTypeCodes);
		}

		public void setServiceTypeCodes(String serviceTypeCodes) {
			mServiceTypeCodes = SplitAndTrimStringToArrayList(serviceTypeCodes);
		}

		public void setCustomerCodes(String customerCodes) {
			mCustomerCodes = SplitAndTrimStringToArrayList(customerCodes);
		}

		/**
		 * Splits on commas, trims, and drops blanks. "A, B,,C " gives [A, B, C], and "" gives an
		 * empty list, which CheckMatch treats as no filter.
		 */
		private ArrayList<String> SplitAndTrimStringToArrayList(String s) {
			ArrayList<java.lang.String> list = new ArrayList<java.lang.String>();
			String[] split = s.split(",");
			for (String str : split) {
				String s1 = str.trim();
				if (s1.length() > 0) {
					list.add(s1);
				}
			}
			return list;
		}

		/**
		 * The layout must match. A default design scores MatchDefault without checking codes. Each
		 * non-empty code list must contain the given code, or the score is NoMatchCorrectType.
		 * Example: customers [C1], vehicles [V1, V2] and no service codes, with arguments C1, S9,
		 * V2, count 2 and return MatchTwoOfTwo.
		 */
		public MatchLevel CheckMatch(Layout layout, String customerCode, String serviceTypeCode, String vehicleTypeCode) {
			if (layout != mLayoutType) {
				return MatchLevel.NoMatch;
			}
			if (mDefaultDesign) {
				return MatchLevel.MatchDefault;
			}
			int matchTypes = 0;
			if (mCustomerCodes.size() > 0) {
				if (mCustomerCodes.contains(customerCode)) {
					matchTypes++;
				} else {
					return MatchLevel.NoMatchCorrectType;
				}
			}
			if (mServiceTypeCodes.size() > 0) {
				if (mServiceTypeCodes.contains(serviceTypeCode)) {
					matchTypes++;
				} else {
					return MatchLevel.NoMatchCorrectType;
				}
			}
			if (mVehicleTypeCodes.size() > 0) {
				if (mVehicleTypeCodes.contains(vehicleTypeCode)) {
					matchTypes++;
				} else {
					return MatchLevel.NoMatchCorrectType;
				}
			}
			switch (matchTypes) {
				case 1:
					return MatchLevel.MatchOneOfOne;
				case 2:
					return MatchLevel.MatchTwoOfTwo;
				case 3:
					return MatchLevel.MatchThreeOfThree;
				default:
					return MatchLevel.MatchNoArguments;
			}

		}
	}

	 /**
	  * The customer string is turned into bytes with the platform default charset. Designs are
	  * cleared before parsing, so a failed parse leaves no designs and isInitialized false, and
	  * parseLayout must run again after every successful init.
	  */
	 public static boolean init(String fileData, InputStream defaultLayout) {
		try {

			InputStream is = new ByteArrayInputStream(fileData.getBytes());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			mDesigns.clear();
			doc = builder.parse(new InputSource(is));
			doc.getDocumentElement().normalize();
			docDefault = builder.parse(defaultLayout);
			docDefault.getDocumentElement().normalize();
			return true;
		} catch (ParserConfigurationException pce) {
			Util.logError(pce);
		} catch (SAXException saxe) {
			Util.logError(saxe);
		} catch (IOException ioe) {
			Util.logError(ioe);
		} catch (Exception e) {
			Util.logError(e);
		}
		return false;
	}

	/**
	 * For each designs element and each design inside it, reads attributes ("" when missing) and
	 * the element named by layout.toString(), for example "printrows" for Print. It stores every
	 * row's item elements and adds the design even when it has no rows. The lookup searches all
	 * descendants.
	 */
	@SuppressWarnings("ConstantConditions")
	public static void parseLayout(Layout layout) {
		if (doc == null) {
			return;
		}
		NodeList designs = doc.getElementsByTagName("designs");
		for (int i = 0; i < designs.getLength(); i++) {
			//noinspection ConstantConditions
			NodeList innerDesigns = ((Element) designs.item(i)).getElementsByTagName("design");
            // The default document's design list does not depend on the loops; its first entry is
            // the fallback.
            NodeList defaultDesignNodes = docDefault.getElementsByTagName("design");
			for (int j = 0; j < innerDesigns.getLength(); j++) {
				String designName = getStringAttributeNodeValue(innerDesigns.item(j), "designname");
				boolean isDefault = getBooleanAttributeNodeValue(innerDesigns.item(j), "default");
				String customerCodes = getStringAttributeNodeValue(innerDesigns.item(j), "customerCodes");
				String serviceTypeCodes = getStringAttributeNodeValue(innerDesigns.item(j), "serviceTypeCodes");
				String vehicleTypeCodes = getStringAttributeNodeValue(innerDesigns.item(j), "vehicleTypeCodes");
				LayoutDesign layoutDesign = new LayoutDesign(designName, isDefault, layout);
				layoutDesign.setCustomerCodes(customerCodes);
				layoutDesign.setServiceTypeCodes(serviceTypeCodes);
				layoutDesign.setVehicleTypeCodes(vehicleTypeCodes);
				NodeList innerLayout = ((Element) innerDesigns.item(j)).getElementsByTagName(layout.toString());
				// The default document's layout section is used only when this design has none for
				// the requested layout.
				if (innerLayout.getLength() == 0 && defaultDesignNodes.getLength() > 0) {
					innerLayout = ((Element) defaultDesignNodes.item(0)).getElementsByTagName(layout.toString());
				}
				if (innerLayout.getLength() > 0) {
					NodeList rows = ((Element) innerLayout.item(0)).getElementsByTagName("row");
					for (int k = 0; k < rows.getLength(); k++) {
						Element rowElements = (Element) rows.item(k);
						NodeList nodes = rowElements.getElementsByTagName("item");
                        layoutDesign.mNodeList.add(nodes);
					}
				}
				addDesign(layoutDesign);
			}
		}
	}

	/**
	 * Returns "" when the node has no attributes or lacks this one, because the exception from the
	 * lookup is caught.
	 */
	private static String getStringAttributeNodeValue(Node node, String attributeName) {
		String attr = "";
		try {
			attr = node.getAttributes().getNamedItem(attributeName).getNodeValue();
		} catch (Exception e) { }
		return attr;
	}

	/**
	 * Only "true", in any case, yields true; "" and other text yield false.
	 */
	private static boolean getBooleanAttributeNodeValue(Node node, String attributeName) {
		String attr = getStringAttributeNodeValue(node, attributeName);
		boolean boolAttr = false;
		try {
			boolAttr = Boolean.parseBoolean(attr);
		} catch (Exception ignored) {}
		return boolAttr;
	}

	/**
	 * Parts are separated by commas: 'quoted' parts are literal, and the others are upper-cased
	 * keys looked up in the map, with a missing key giving "". Example: "NAME,' - ',CITY" with
	 * NAME=Ann and CITY=Oslo gives "Ann - Oslo". Because of the split, literals cannot contain
	 * commas.
	 */
	private static String parseContent(String value, Map<String, String> mappedData) {
		StringBuffer content = new StringBuffer();
		String[] parts = value.split(",");
		for (String part : parts) {
			String s = new String(part);
			if (s.startsWith("'") && s.endsWith("'")) {
				if (s.startsWith("'") && s.endsWith("'")) {
					content.append(s.substring(1, s.length() - 1));
				}
			} else {
				content.append(getValue(mappedData.get(s.toUpperCase(Locale.getDefault()))));
			}
		}
		return content.toString();
	}

	/**
	 * Same part handling as parseContent, but unquoted parts are evaluated as arithmetic and
	 * formatted by Util.getDecimalString. Example: "PRICE*QTY,' kr'" with PRICE=10 and QTY=3 gives
	 * 30 formatted, followed by " kr".
	 */
	private static String calculateContent(String value, Map<String, String> mappedData) {
		StringBuffer content = new StringBuffer();
		String[] parts = value.split(",");
		for (String part : parts) {
			String s = new String(part);
			if (s.startsWith("'") && s.endsWith("'")) {
				if (s.startsWith("'") && s.endsWith("'")) {
					content.append(s.substring(1, s.length() - 1));
				}
			} else {
				BigDecimal result = calculateContents(s.toUpperCase(Locale.getDefault()), mappedData);
				content.append(Util.getDecimalString(result));
			}
		}
		return content.toString();
	}

	/**
	 * A plain number is returned at once. Otherwise each pass folds the leftmost *, / or % link
	 * into its neighbor, and only when none remains the leftmost + or -. The merged link takes
	 * over its neighbor's operator. Example: "A+B*C" with 2, 3, 4 gives [2+][3*][4], then
	 * [2+][12], then 14.
	 */
	public static BigDecimal calculateContents(String expression, Map<String, String> mappedData) {
		try {
			return new BigDecimal(expression);
		} catch (Exception ignored) {}
		CalcLink result = null;
		ArrayList<CalcLink> calculateChain = GetCalcChain(expression, mappedData);
		if (calculateChain == null || calculateChain.size() == 0) {
			return null;
		}
		// Every pass removes exactly one link, since each link before the last carries an
		// operator, so the loop ends after size minus one passes.
		while (calculateChain.size() > 1) {
			boolean foundPriorityOperator = false;
			for (int i = 0; i <= calculateChain.size() - 2; i++) {
				result = calculateChain.get(i);
				CalcLink current = calculateChain.get(i + 1);
				if (result.method == ArithMethods.Multiplication) {
					result.Value = result.Value.multiply(current.Value);
					result.method = current.method;
					calculateChain.remove(i + 1);
					foundPriorityOperator = true;
					break;
				} else if (result.method == ArithMethods.Division) {
					// Dividing by zero gives 0 rather than an ArithmeticException; other quotients
					// are rounded to DECIMAL64 precision.
					if (current.Value.compareTo(BigDecimal.ZERO) == 0) {
						result.Value = new BigDecimal(0);
					} else {
						result.Value = result.Value.divide(current.Value, MathContext.DECIMAL64);
					}
					result.method = current.method;
					calculateChain.remove(i + 1);
					foundPriorityOperator = true;
					break;
				} else if (result.method == ArithMethods.Percent) {
					// a % b means a times b percent, so 200 % 15 gives 30. Dividing by 100 always
					// terminates, so no MathContext is needed.
					result.Value = result.Value.multiply(current.Value).divide(new BigDecimal(100));
					result.method = current.method;
					calculateChain.remove(i + 1);
					foundPriorityOperator = true;
					break;
				}
			}
			if (!foundPriorityOperator) {
				for (int i = 0; i <= calculateChain.size() - 2; i++) {
					result = calculateChain.get(i);
					CalcLink next = calculateChain.get(i + 1);
					if (result.method == ArithMethods.Addition) {
						result.Value = result.Value.add(next.Value);
						result.method = next.method;
						calculateChain.remove(i + 1);
						break;
					} else if (result.method == ArithMethods.Subtraction) {
						result.Value = result.Value.subtract(next.Value);
						result.method = next.method;
						calculateChain.remove(i + 1);
						break;
					}

				}
			}
		}
		// A single operand needs no calculation
		return result != null ? result.Value : calculateChain.get(0).Value;
	}

	/**
	 * The symbols only serve toString; GetCalcChain matches the operator characters directly.
	 */
	private static enum ArithMethods {
		Addition("+"), Subtraction("-"), Multiplication("*"), Division("/"), Percent("%");

		String name;

		ArithMethods(String s) {
			name = s;
		}

		public String toString() {
			return (name);
		}
	}

	/**
	 * One operand plus the operator that follows it; the last link's method stays null.
	 */
	private static class CalcLink {
		public BigDecimal Value;
		public ArithMethods method;
	}

	/**
	 * Each operator character closes the current operand, and so does the last character. The
	 * trimmed operand is read as a number, or as a map value with "," changed to "." (so "12,5"
	 * becomes 12.5), or else as 0. Since '-' is always an operator, "-5" becomes [0-][5], which
	 * evaluates to -5.
	 */
	private static ArrayList<CalcLink> GetCalcChain(String expression, Map<String, String> mappedData) {
		ArrayList<CalcLink> calculateChain = new ArrayList<CalcLink>();
		CalcLink currentLink = new CalcLink();
		String currentString = "";

		try {
			for (int i = 0; i < expression.length(); i++) {
				char currentChar = expression.charAt(i);

				boolean addLink = false;
				switch (currentChar) {
					case '+':
						currentLink.method = ArithMethods.Addition;
						addLink = true;
						break;
					case '-':
						currentLink.method = ArithMethods.Subtraction;
						addLink = true;
						break;
					case '*':
						currentLink.method = ArithMethods.Multiplication;
						addLink = true;
						break;
					case '/':
						currentLink.method = ArithMethods.Division;
						addLink = true;
						break;
					case '%':
						currentLink.method = ArithMethods.Percent;
						addLink = true;
						break;
					default:
						currentString = currentString + currentChar;
						break;
				}
				if (i == expression.length() - 1) {
					addLink = true;
				}
				if (addLink) {
					currentString = currentString.trim();
					BigDecimal result = null;
					try {
						result = new BigDecimal(currentString);
					} catch (Exception ignored) {}
					if (result == null) {
						try {
							result = new BigDecimal(getValue(mappedData.get(currentString).replace(",", ".")));
						} catch (Exception ignored) {}
					}
					if (result == null) {
						result = new BigDecimal(0);
					}
					currentLink.Value = result;
					calculateChain.add(currentLink);
					currentLink = new CalcLink();
					currentString = "";
				}
			}
		} catch (Exception e) {
			return null;
		}
		return calculateChain;
	}

	/**
	 * Maps a missing value to "", so lookups concatenate without null checks.
	 */
	private static String getValue(String obj) {
		return obj == null ? "" : obj;
	}

	/**
	 * Each constant's toString is the XML element name under a design that holds that layout's
	 * rows; parseLayout looks sections up by it.
	 */
	public enum Layout {
		Summary("summaryrows"), Expanded("expandedrows"), Scan("scanrows"), Print("printrows"), ScanDetail("scandetailrows");
		String name;

		Layout(String s) {
			name = s;
		}

		public String toString() {
			return (name);
		}
	}

}
