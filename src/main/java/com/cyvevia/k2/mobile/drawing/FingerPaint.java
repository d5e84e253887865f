/*
 * Signature capture screen: builds a red stroke paint, hands it and two static lists to the
 * DrawView, and fills summary labels from intent extras. The static point and path lists outlive
 * any one activity instance; setPath can preload them, and getSignature and getPath hand them off
 * while installing fresh empty lists. The options menu and the pod_menu label either clear those
 * lists or leave them in place on Save. A damage label, shown only when damages exist, opens a
 * dialog listing the records through the inner adapter.
 */
package com.cyvevia.k2.mobile.drawing;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.data.DamageData;
import com.cyvevia.k2.mobile.shipment.ChangeableProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FingerPaint extends GraphicsActivity

{

	private Paint mPaint;

	private MaskFilter mEmboss;

	private MaskFilter mBlur;

	/**
	 * Static so captured strokes remain available to other code after this activity finishes.
	 */
	private static List<PointF> signature;

	private static List<Path> path;

	static
	{
		signature = new LinkedList<PointF>();
		path=new ArrayList<Path>();
	}

	private DrawView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before the view is looked up so mPaint exists when it is handed over.
		initGraphics();

		setContentView(R.layout.pod);

		mView = (DrawView) findViewById(R.id.draw_view);

		// The view draws with this same Paint object, so colorChanged and the resets in
		// onOptionsItemSelected affect its strokes directly.
		mView.mPaint = this.mPaint;

		// The view appends to these same list objects, so every point and stroke drawn lands in
		// the static fields.
		mView.signature = (LinkedList<PointF>) signature;

		mView.path = path;

		TextView textview1 = (TextView) findViewById(R.id.package_count);

		TextView textview2 = (TextView) findViewById(R.id.shipment_count);

		TextView textview3 = (TextView) findViewById(R.id.sender);

		TextView textview4 = (TextView) findViewById(R.id.receiver);

		TextView textview5 = (TextView) findViewById(R.id.shipment_damage);

		TextView textview6 = (TextView) findViewById(R.id.shipment_podtype);

		TextView clear = (TextView) findViewById(R.id.pod_menu);

		TextView textview7 = (TextView) findViewById(R.id.shipment_in);

		TextView textview8 = (TextView) findViewById(R.id.shipment_shipments);

		TextView textview9 = (TextView) findViewById(R.id.package_packages);

		clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mView.clearCanvas();
				signature.clear();
				path.clear();
			}
		});

		Intent intent = getIntent();
		// Missing counts become empty strings, which the length checks below use to hide the
		// matching labels.
		String shipments = intent.getStringExtra("shipmentcount") == null ? "" : intent.getStringExtra("shipmentcount");
		String packages  = intent.getStringExtra("packagecount") == null ? "" : intent.getStringExtra("packagecount");
		
		textview1.setText(String.valueOf(packages));
		textview2.setText(String.valueOf(shipments));

		textview3.setText(intent.getStringExtra("sender"));

		textview4.setText(intent.getStringExtra("receiver"));

		int damageCount = intent.getIntExtra("damagecount", 0);

		final ArrayList<DamageData> damagesummary = (ArrayList<DamageData>) intent.getSerializableExtra("damagesummary");

		final String damage = intent.getStringExtra("pod");

		final String subdamage = intent.getStringExtra("subpod");

		// textview7 is hidden by either check, so it shows only when both counts are present.
		if (shipments.length()==0)
		{
			textview7.setVisibility(View.GONE);

			textview8.setVisibility(View.GONE);

			textview2.setVisibility(View.GONE);
		}

		if (packages.length()==0)
		{
			textview9.setVisibility(View.GONE);

			textview1.setVisibility(View.GONE);

			textview7.setVisibility(View.GONE);
		}

		if (damageCount > 0)
		{
			// Uses the singular label for exactly one damage and the plural one otherwise; a count
			// of 3 gives "3 " plus the plural string.
			final String d1 = getString(damageCount == 1 ? R.string.damage : R.string.damages);

			String damageText = String.valueOf(damageCount) + " " + d1;

			// Collects distinct DEL_Id values; records with ids A, A and B give a set of size 2.
			final HashSet<String> DEL_Ids = new HashSet<String>();

			for (DamageData dedrecord : damagesummary)
			{
				if (!DEL_Ids.contains(dedrecord.DEL_Id))
				{
					DEL_Ids.add(dedrecord.DEL_Id);
				}
			}
			
			SpannableString ss = new SpannableString(damageText);
			
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
			
			textview5.setTextColor(Color.RED);
			
			textview5.setText(ss);

			textview5.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(FingerPaint.this);

					alertDialog.setInverseBackgroundForced(true);

					LayoutInflater inflater = getLayoutInflater();

					View convertView = (View) inflater.inflate(R.layout.listviewlayout, null);

					DamageSummaryAdapter damageSummaryAdapter = new DamageSummaryAdapter(FingerPaint.this, R.layout.simple_damage_list_item, damagesummary);

					// The distinct id count tells the adapter whether to show an order number on
					// each row.
					damageSummaryAdapter.setShipmentCount(DEL_Ids.size());

					alertDialog.setView(convertView);

					alertDialog.setCancelable(true);

					ListView lv = (ListView) convertView.findViewById(R.id.listview);

					lv.setAdapter(damageSummaryAdapter);

					((TextView) convertView.findViewById(R.id.tvHeader)).setText(d1);

					alertDialog.show();
				}
			});

		}

		// When both parts are present they are joined with " / "; otherwise concatenation shows
		// whichever one is non-empty, e.g. "X" and "" give "X".
		if (subdamage.length() > 0 && damage.length() > 0)
		{
			textview6.setText(damage + " / " + subdamage);
		}

		else
		{
			textview6.setText(damage + subdamage);
		}

	}

	private void initGraphics()
	{

		mPaint = new Paint();

		mPaint.setAntiAlias(true);

		mPaint.setDither(true);

		mPaint.setColor(0xFFFF0000);

		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setStrokeJoin(Paint.Join.ROUND);

		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mPaint.setStrokeWidth(4);

		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);

		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	public void colorChanged(int color)
	{
		mPaint.setColor(color);
	}

	/**
	 * Ordinals serve as menu group and item ids: Clear 0, Save 1, Cancel 2, which
	 * onOptionsItemSelected compares against.
	 */
	private enum MenuItems
	{
		Clear(R.string.clear), Save(R.string.save), Cancel(R.string.cancel);

		private int resName;

		MenuItems(int resName)
		{
			this.resName = resName;
		}

		public int getResName()
		{
			return resName;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it opens: Clear and Save are offered only when at least
		// one stroke is committed, and Cancel is added on every path.
		menu.clear();
		if (path == null)
		{
			menu.add(MenuItems.Cancel.ordinal(), MenuItems.Cancel.ordinal(), 0, MenuItems.Cancel.getResName());
			return true;
		}
		else if (path.size() > 0)
		{
			menu.add(MenuItems.Clear.ordinal(), MenuItems.Clear.ordinal(), 0, MenuItems.Clear.getResName());
			menu.add(MenuItems.Save.ordinal(), MenuItems.Save.ordinal(), 0, MenuItems.Save.getResName());
		}
		menu.add(MenuItems.Cancel.ordinal(), MenuItems.Cancel.ordinal(), 0, MenuItems.Cancel.getResName());
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Restores normal transfer mode and full opacity on the shared paint before handling the
		// selected item.
		mPaint.setXfermode(null);

		mPaint.setAlpha(0xFF);

		if (item.getItemId() == MenuItems.Clear.ordinal())
		{
			mView.clearCanvas();
			signature.clear();
			path.clear();
		}
		else if (item.getItemId() == MenuItems.Save.ordinal())
		{
			// Save closes without clearing, leaving strokes and points in the static lists for
			// getSignature and getPath.
			finish();
		}
		else if (item.getItemId() == MenuItems.Cancel.ordinal())
		{
			// Cancel discards strokes and points before closing.
			mView.clearCanvas();
			signature.clear();
			path.clear();
			finish();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the current list and installs a new empty one, so the captured points are handed off
	 * once; a second call returns the new, possibly empty list.
	 */
	public static List<PointF> getSignature()
	{
		List<PointF> temp = signature;
		signature = new LinkedList<PointF>();
		return temp;
	}

	/**
	 * Same hand-off as getSignature, for the stored stroke paths.
	 */
	public static List<Path> getPath()
	{
		List<Path>path1= path;
		path=new ArrayList<Path>();
		return path1;
	}
	
	/**
	 * Replaces both lists, substituting empty ones for null, so onCreate hands the view usable
	 * lists.
	 */
	public static void setPath(List<Path> p, List<PointF> s)
	{
		path = p;
		signature = s;
		if (path == null)
			path = new ArrayList<Path>();
		if (signature == null)
			signature = new LinkedList<PointF>();
	}
    /**
     * Adapter for the damage dialog rows; FingerPaint sets the distinct shipment count right after
     * constructing it and before attaching it to the list.
     */
    public class DamageSummaryAdapter extends ArrayAdapter<DamageData> {
        private Context mContext;
        public ChangeableProperty change;
        private int ShipmentCount;

        public void setShipmentCount(int ShipmentCount) {
            this.ShipmentCount = ShipmentCount;
        }

        private ArrayList<DamageData> shipmentDamages;

        public DamageSummaryAdapter(Context context, int layout, ArrayList<DamageData> data) {
            super(context, layout, data);

            mContext = context;
            shipmentDamages = data;
        }

        @Override
        public View getView(int position, View mView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied.
            if (mView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = mInflater.inflate(R.layout.simple_damage_list_item, null);
            }

            DamageData damageData = shipmentDamages.get(position);

            TextView tvDamageOrderNumber = ((TextView) mView.findViewById(R.id.tvDamageOrderNumber));
            // The order number row is made visible only when the damages span more than one
            // DEL_Id.
            if (ShipmentCount > 1) {
                tvDamageOrderNumber.setText(damageData.DEL_Id);
                ((LinearLayout) mView.findViewById(R.id.llDamageOrderNumber)).setVisibility(View.VISIBLE);
            }

            TextView tvDamageType = ((TextView) mView.findViewById(R.id.tvDamageType));
            tvDamageType.setText(damageData.DamageTypeName);

            // Each optional detail row shows only when its text is non-null and non-empty;
            // otherwise it is set to GONE so a recycled row shows no leftover text.
            if (damageData.DamageEventName != null && damageData.DamageEventName.length() > 0) {
                ((TextView) mView.findViewById(R.id.tvDamageEvent)).setText(damageData.DamageEventName);
                ((LinearLayout) mView.findViewById(R.id.llDamageEvent)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) mView.findViewById(R.id.llDamageEvent)).setVisibility(View.GONE);
            }

            if (damageData.DamageReasonName != null && damageData.DamageReasonName.length() > 0) {
                ((TextView) mView.findViewById(R.id.tvDamageReason)).setText(damageData.DamageReasonName);
                ((LinearLayout) mView.findViewById(R.id.llDamageReason)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) mView.findViewById(R.id.llDamageReason)).setVisibility(View.GONE);
            }

            if (damageData.DamageComment != null && damageData.DamageComment.length() > 0) {
                ((TextView) mView.findViewById(R.id.tvDamageComment)).setText(damageData.DamageComment);
                ((LinearLayout) mView.findViewById(R.id.llDamageComment)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) mView.findViewById(R.id.llDamageComment)).setVisibility(View.GONE);
            }

            mView.setBackgroundColor((position % 2 == 1) ? 0xFFFFFFFF : 0xFFFFFFFF);
            return mView;
        }
    }
}
