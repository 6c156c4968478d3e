package com.xyz.masalabox.core.subview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.IXYZTableWithHeaderCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Table like view control.
 * 
 * This class uses two table layouts. One of them is used as header table,
 * the other one holds the body rows.
 * <p/>
 * The header columns are sized to the widest cell of each body column.
 * 
 */

public class XYZTableWithHeader extends LinearLayout {

	/**
	 * Widest measured width of each body column, indexed by column position; rebuilt on every
	 * setLayoutDimensions call.
	 */
	private List<Integer> colWidths = new LinkedList<Integer>();
	private boolean isForcedChange;
	private TableLayout header;
	private TableLayout body;
	/**
	 * Static and set in onFinishInflate, so addRowToTable only works after some instance has
	 * inflated.
	 */
	private static LayoutInflater layoutInflater;
	/**
	 * Zero until a non-empty header is added; while zero, body rows of any length are accepted and
	 * cells are not single-lined.
	 */
	private int totalCol;//number of colums
	
	private IXYZTableWithHeaderCallBack callBack;

	public XYZTableWithHeader(Context context) {
		super(context);
	}

	public XYZTableWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Optionally you can set a callback handler if you want to notify user selection
	 * @param callback 
	 */
	public void setCallBackListener(IXYZTableWithHeaderCallBack callback) {
		callBack = callback;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The context must be an Activity, otherwise this cast throws.
		layoutInflater = ((Activity) getContext()).getLayoutInflater();
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.table_layout, this); // attach view
	}

	/**
	 * 
	 * @param headerNames
	 *            No of array item for this argument will be the total number of
	 *            columns to generate the view
	 * @param contents
	 *            Elements of this argument will be displayed as rows for each
	 *            header.
	 */
	public void initialize(ArrayList<String> headerNames,ArrayList<ArrayList<String>> contents) {
		
		//clear the table if it has any rows inside, clear will not clear the header
		if(body != null) {
			// Only body rows are cleared here; addHeadder clears and rebuilds the header itself.
			body.removeAllViews();
		}
		addHeadder(headerNames);
		
		for (ArrayList<String> rowData : contents) {
			addContents(rowData);
		}
		
		// Column widths are read from views that may not be laid out yet; if any cell still has
		// width 0 nothing is resized.
		setLayoutDimensions();
	}

	//add header to the table, replacing any previous header row
	private void addHeadder(ArrayList<String> columnNames) {

		// An empty header list keeps the previous header and the previous column count.
		if (columnNames.size() == 0)
			return;

		totalCol = columnNames.size();
		header = (TableLayout) findViewById(R.id.HeaderTable);
		header.removeAllViews();
		header = addRowToTable(header, columnNames, true);
	}

	
	private void addContents(ArrayList<String> rowData) {
		// checks for valid size to ensure that the structure of each rows are same
		if (rowData.size() == totalCol || totalCol == 0) {
			if (body == null) {
				body = (TableLayout) findViewById(R.id.BodyTable);
				body.setColumnStretchable(0, false);
			}

			body = addRowToTable(body, rowData, false);
		}
	}

	private TableLayout addRowToTable(TableLayout table, ArrayList<String> columnNames,boolean isHeader) {

		int rowLayout;
		int cellLayout;

		if (isHeader) {
			rowLayout = R.layout.table_header_row_template;
		} else {
			rowLayout = R.layout.table_body_row_template;
		}

		if (isHeader) {
			cellLayout = R.layout.table_header_text_template;
		} else {
			cellLayout = R.layout.table_body_text_template;
		}

		// Inflated with no parent, so the root layout params in the template are dropped and the
		// row takes the table's defaults.
		TableRow tableRow = (TableRow) layoutInflater.inflate(rowLayout,null);
		//if a callback is supplied then attach on click listener if the array is a body content(not header)
		if(!isHeader && callBack != null ) {
			tableRow.setClickable(true);
			tableRow.setBackgroundResource(R.drawable.table_row_selector);
			tableRow.setOnClickListener(onItemClicked);
		}
		
		for (String field : columnNames) {
			TextView tv = (TextView) layoutInflater.inflate(cellLayout, null);
			//if the column count is set then single line it
			if(totalCol != 0) {
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);	
			}
			
			tv.setText(field);
			tableRow.addView(tv);
		}
		table.addView(tableRow);
		return table;
	}
	
	//callback for table row_item clicked
	private OnClickListener onItemClicked = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(callBack != null) {
				TableRow row = (TableRow) v;
				// Only the first cell's text is passed to the callback, so that column should
				// identify the row.
				TextView item = (TextView) row.getChildAt(0);
				callBack.onRowSelected(item.getText().toString());
			}
		}
	};

	public void setLayoutDimensions() {
		colWidths.clear();
		// Get the dimensions of the views
		header = (TableLayout) findViewById(R.id.HeaderTable);
		body = (TableLayout) findViewById(R.id.BodyTable);

		// Measure the tables and make sure headers and rows line up
		for (int x = 0; x < body.getChildCount(); x++) {
			// Get the row
			TableRow row = (TableRow) body.getChildAt(x);
			// go through the cells of the row
			for (int y = 0; y < row.getChildCount(); y++) {

				// Get the cell
				View cell = row.getChildAt(y);
				// Get the width
				Integer cellWidth =cell.getWidth();
				// A zero width means the table has not been measured yet; the whole pass is
				// abandoned, leaving the width list partly filled.
				if(cellWidth == 0) return;
				// Store the result
				if (colWidths.size() <= y) {
					// For example widths 80 then 120 then 100 in column 1 leave 120 stored, the
					// widest seen.
					colWidths.add(cellWidth);
				} else {
					// get the previous value
					Integer prev = colWidths
							.get(y);
					// if the new value is
					// biger than the old
					if (cellWidth > prev) {
						colWidths.remove(y);
						// Add the biger value
						colWidths.add(y, cellWidth);
					}
					
				}
			}
		}

		// Layout the headers
		for (int x = 0; x < header.getChildCount(); x++) {
			// Get the row of views
			TableRow row = (TableRow) header.getChildAt(x);
			// Loop the cells
			for (int y = 0; y < row.getChildCount(); y++) {
				// Header cells beyond the measured body columns keep their own width.
				if (colWidths.size() > y) {
					// get the cell
					View cell = row.getChildAt(y);
					// build the layout
					TableRow.LayoutParams params = (TableRow.LayoutParams) cell
							.getLayoutParams();
					// Set the width
					params.width = colWidths
							.get(y);
					// set the params
					row.getChildAt(y)
							.setLayoutParams(params);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A pending forced change is passed on as a changed layout once, then reset.
		super.onLayout(((changed || isForcedChange)), l, t, r, b);
		isForcedChange = false;
		return;
	}
}
