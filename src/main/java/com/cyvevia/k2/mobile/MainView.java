package com.cyvevia.k2.mobile;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.DataTransferEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import Fleet101.K2.Mobile.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvevia.k2.mobile.ShipmentListFragment.ShipmentFilter;
import com.cyvevia.k2.mobile.TabsAdapter.TabInfo;
import com.cyvevia.k2.mobile.XmlParser.Layout;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.ServerProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.VersionInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy.ConnectionStatus;
import com.cyvevia.k2.mobile.shipment.ChangeablePropertiesList;
import com.cyvevia.k2.mobile.shipment.ShipmentComparator;
import com.cyvevia.k2.mobile.shipment.ShipmentComparator.SortType;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Resource;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog.RST_ResourceStatusType;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Setting.Order;
import com.cyvevia.k2.mobile.syncdata.Setting.Permission;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.Shipment.ShipmentType;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.syncdata.Vehicle;
import com.cyvevia.k2.mobile.utility.Resources;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Extends FragmentActivity so that the tab pages held by TabsAdapter can be support-library
 * fragments, and so that startActivityForResult and permission results reach this class.
 */
public class MainView extends FragmentActivity {
    /**
     * Which scanner app showBarcodeScanner targets: BarcodeScannerPlus when SCANNER_APP is
     * installed, otherwise BarcodeScannerOld, even if that app is also absent. None is never
     * chosen in this class.
     */
    public enum InstalledScannerApp {None, BarcodeScannerOld, BarcodeScannerPlus};
	/**
	 * Popup menu entries. Each entry's ordinal is used as both the group id and the item id in
	 * openPopUpMenu, and the click handler matches on group id, so the two sides stay consistent
	 * only while both use ordinal(). Reordering the constants changes the ids but not the
	 * behaviour.
	 */
	private enum OptionsItem {
		Synchronize(R.string.synchronize), 
		Exit(R.string.exit), 
		WorkingTimes(R.string.working_times), 
		SecondaryResource(R.string.__emtpy_string__),
		Sort(R.string.sort), 
		MultipleSelection(R.string.set_status_to), 
		Cancel(R.string.cancel), 
		Preferences(R.string.preferences),
		MultipleSetStatus(R.string.set_status_on_checked_shipments),
		CreateNewOrder(R.string.create_new_order),
        Filter(R.string.filter);

		/**
		 * String resource id of the menu label. SecondaryResource's label is never read;
		 * openPopUpMenu puts choose_driver or choose_vehicle on that item instead.
		 */
		private int resName;

		private OptionsItem(int resName) {
			this.resName = resName;
		}

		public int getResName() {
			return resName;
		}
	}
	
    /**
     * Request codes for startActivityForResult. onActivityResult tells the returning activity
     * apart only by these numbers, so each code must differ from the others and from any other
     * request code used by this activity.
     */
    private enum ActivityItem {
        Scanner(111), GpsSettings(112), Sort(113), Preferences(114), CreateNewOrder(115);

        private int mCode;

        private ActivityItem(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
	
	/**
	 * Request codes for runtime permission requests. In this class only STARTUP_PERMISSIONS and
	 * CHANGE_TO_OPTER_PERMISSION are requested, and only the latter is handled in
	 * onRequestPermissionsResult. The others are public and may be used from the fragments.
	 */
	public final static int STARTUP_PERMISSIONS = 1;
	public final static int POD_PICTURE_PERMISSION = 2;
	public final static int DAMAGE_PICTURE_PERMISSION = 3;
	public final static int ADD_PICTURE_PERMISSION = 4;
	public final static int PRINT_PERMISSION = 5;
	public final static int CHANGE_TO_OPTER_PERMISSION = 6;
	
    /**
     * Package names of the two scanner apps and the scan intent action built in
     * showBarcodeScanner. SCANNER_APP is also the package offered in the app store when neither
     * app resolves the intent. These fields are static and not final, so they can be reassigned at
     * run time.
     */
    public static String SCANNER_APP = "com.srowen.bs.android";
    public static String SCANNER_APP_OLD = "com.google.zxing.client.android";
    public static String SCANNER_INTENT = "com.google.zxing.client.android.SCAN";

    /**
     * Tags for the five tabs. Each tag names the TabSpec and is also passed to its fragment under
     * the "Tag" bundle key; onSaveInstanceState stores the current one.
     */
    private static final String TAB_MESSAGES_TAG = "messages";
    private static final String TAB_NEW_TAG = "new";
    private static final String TAB_TODO_TAG = "todo";
    private static final String TAB_DONE_TAG = "done";
    private static final String TAB_SCAN_TAG = "scan";

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private CommunicationBinding mBinding;
    /**
     * Design settings downloaded from the server in onInitializationComplete. They are handed to
     * XmlParser.init together with the bundled default layout.
     */
    private String mDesignXml = null;
    /**
     * One progress dialog is reused for three stages, connecting, loading the layout and
     * synchronizing: later stages only change its message. onNewChanges dismisses it when the
     * first change batch arrives, and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * True while the shipment lists are in manual-sort mode. setShipmentListOrdering toggles it,
     * and while it is set the popup shows only a "done sorting" entry.
     */
    private boolean mIsManualSortEnabled;
    /**
     * Mirrors the last value returned by ShipmentListFragment.toggleSelectionMode. While it is set
     * the popup offers only Cancel, and switching pages leaves selection mode.
     */
    private boolean mIsListInSelectionMode;
	/**
	 * Index into ShipmentType.values() of the last filter chosen in the spinner. The spinner lists
	 * ShipmentType.valuesWithNames, so both arrays must keep the same order.
	 */
	private int mSelectedFilterIndex = 0;
	/**
	 * Fired each time a context menu closes; fragments can subscribe to learn when to reset their
	 * state.
	 */
	public SimpleEventSource<EventObject> mContextMenuClosed = new SimpleEventSource<EventObject>();
    private ActionBar mActionBar;
    private AlertDialog mUpdateDialog;
    private AlertDialog mBarcodeDialog;
    private AlertDialog mGpsAlertDialog;
    private AlertDialog mLoginDialog;
    /**
     * Makes sure the storage permission for the handover dialog is requested at most once in the
     * life of this activity instance, because onResume calls the dialog method again on every
     * resume.
     */
    private boolean mOpterPermissionRequested = false;
	/**
	 * Created in initialize on the UI thread, so runnables posted to it run on the UI thread. It
	 * is null until onCreate has run.
	 */
	private Handler mHandler;
	
	/**
	 * Creates the binding at construction, so mBinding is never null in any lifecycle method.
	 * Installing the default uncaught exception handler affects every thread in the process, and
	 * it is installed again each time an instance is constructed.
	 */
	public MainView() {
        mBinding = new CommunicationBinding();
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
    }
    
    /**
     * While logged on, closing the screen turns into a logout confirmation; otherwise the activity
     * closes normally. Code in this class that must close the screen regardless calls
     * MainView.super.finish(), which skips this override.
     */
    @Override
    public void finish() {
    	if(mConnectionStatus == ConnectionStatus.ConnectedAndLoggedOn){
    		// Tab 4 is the scan tab, the fifth one added in onInitializationComplete. While
    		// TabsAdapter reports that page as locked, the adapter informs the user instead of the
    		// app asking to log out.
    		if(mTabHost.getCurrentTab() == 4 && TabsAdapter.mPageLocked){
    			mTabsAdapter.informLockedTab();
    		} else {
    			confirmExitAndLogoutWithUser();
    		}
    	} else {
    		super.finish();
    	}
    }
    
    /**
     * Forwards the close to mContextMenuClosed listeners after the platform has handled it.
     */
    @Override
    public void onContextMenuClosed(Menu menu) {
    	super.onContextMenuClosed(menu);
    	mContextMenuClosed.fireEvent(new EventObject(this));
    }
    
    /**
     * Recolours the data indicator on each transfer event: yellow while an upload or download is
     * active, green when it ends, and red whenever the proxy is no longer logged on. The event
     * comes from the proxy, so the work is posted to the UI thread. Directions other than Up and
     * Down leave the colour unchanged.
     */
    private SimpleEventListener<DataTransferEventObject> onDataTransferListener = new SimpleEventListener<DataTransferEventObject>() {
        @Override
        public void handleEvent(final DataTransferEventObject object){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mBinding.getServerProxy().getConnectionStatus() == ConnectionStatus.ConnectedAndLoggedOn) {
                        switch(object.getDirection()) {
                        case Up:
                        case Down:
                            if(object.getActive()) {
                                mActionBar.setDataColorResource(R.color.yellow);
                            } else {
                                mActionBar.setDataColorResource(R.color.green);
                            }
                            break;
                        }
                    } else {
                        mActionBar.setDataColorResource(R.color.red);
                    }
                }
            });
        }
    };

    /**
     * Finishes start-up after a connection attempt reports its status. On success the order is:
     * version check, tab creation, design download, layout parsing, then resuming synchronization.
     * The method blocks on the download and, in cannotContinueWithoutUpdating, on mBinding.wait()
     * until a UI-thread dialog button calls notifyAll. It must therefore not run on the UI thread;
     * every UI change in it is posted with runOnUiThread.
     */
    public void onInitializationComplete(ConnectionStatus connectionStatus) {
        // Comparing ordinals gives the same result as comparing the enum constants directly.
        if(connectionStatus.ordinal() == ConnectionStatus.ConnectedAndLoggedOn.ordinal()) {
        	// Tells whoever started this activity that the logon succeeded. The failure branch
        	// reports the reason's ordinal instead.
        	setResult(RESULT_OK);
            // finish() reads this field to decide whether closing needs a logout confirmation. It
            // is set only here, on success.
            mConnectionStatus = connectionStatus;
        	final ServerProxy serverProxy = mBinding.getServerProxy();

            // Show version check dialog if necessary and do necessary actions
            if(cannotContinueWithoutUpdating()) {
                return;
            }

            // Tabs are added on the UI thread. The isFinishing check skips them if the user
            // already closed the screen while this thread was working.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {

                        // The transfer listener is registered only after logon, so the data icon
                        // reflects traffic of a logged-on session. stopServiceAndUnbind removes it
                        // again.
                        mBinding.getServerProxy().setDataTransferListener(onDataTransferListener);

                        Bundle messagesTabParams = new Bundle();
                        Bundle newTabParams = new Bundle();
                        Bundle todoTabParams = new Bundle();
                        Bundle doneTabParams = new Bundle();
                        Bundle scanTabParams = new Bundle();

                        messagesTabParams.putString("Tag", TAB_MESSAGES_TAG);
                        newTabParams.putInt("ShipmentFilter", ShipmentFilter.Unconfirmed.getBitNumber());
                        newTabParams.putString("Tag", TAB_NEW_TAG);
                        todoTabParams.putInt("ShipmentFilter", ShipmentFilter.Accepted.getBitNumber() | ShipmentFilter.Pickup.getBitNumber());
                        todoTabParams.putString("Tag", TAB_TODO_TAG);
                        doneTabParams.putInt("ShipmentFilter", ShipmentFilter.Delivery.getBitNumber());
                        doneTabParams.putString("Tag", TAB_DONE_TAG);

                        String messagesTabText = getResources().getString(R.string.messages);
                        String newTabText = getResources().getString(R.string.unconfirmed);
                        String todoTabText = getResources().getString(R.string.todo);
                        String doneTabText = getResources().getString(R.string.done);
                        String scanTabText = getResources().getString(R.string.scan);

                        // Shipment list preferences are loaded before the list fragments are
                        // created, so the new fragments can read them.
                        ShipmentListFragment.loadPreferences(MainView.this.getBaseContext());
                        mTabsAdapter.addTab(mTabHost.newTabSpec(TAB_MESSAGES_TAG), messagesTabText, R.drawable.ic_tab_messages, false, MessageCenterFragment.class, messagesTabParams);
                        mTabsAdapter.addTab(mTabHost.newTabSpec(TAB_NEW_TAG), newTabText, R.drawable.ic_tab_new, false, ShipmentListFragment.class, newTabParams);
                        mTabsAdapter.addTab(mTabHost.newTabSpec(TAB_TODO_TAG), todoTabText, R.drawable.ic_tab_todo, true, ShipmentListFragment.class, todoTabParams);
                        mTabsAdapter.addTab(mTabHost.newTabSpec(TAB_DONE_TAG), doneTabText, R.drawable.ic_tab_done, true, ShipmentListFragment.class, doneTabParams);

                        // The scan tab exists only with this logon permission. onKeyDown and
                        // onKeyUp therefore check that the adapter has more than four pages before
                        // touching index 4.
                        boolean ofFScan = mBinding.getLogonInformation().hasOFF_ScanPermission();

                        if(ofFScan) {
                            mTabsAdapter.addTab(mTabHost.newTabSpec(TAB_SCAN_TAG), scanTabText, R.drawable.ic_tab_barcode_scanner, true, ScannerListFragment.class, scanTabParams);
                        }

                        // Selects tabs 2, 3 and, if present, 4 before 0 and finally 1, so the
                        // unconfirmed ("new") tab is the one left selected.
                        mTabHost.setCurrentTab(2);
                        mTabHost.setCurrentTab(3);
                        if(ofFScan) {
                            mTabHost.setCurrentTab(4);
                        }
                        mTabHost.setCurrentTab(0);
                        mTabHost.setCurrentTab(1);

                        // Applied after the last tab is added, so the lock listener covers every
                        // tab, including the optional scan tab.
                        mTabsAdapter.applyLockListenerToTabs();
                    }
                }
            });

            // Reuses the connecting dialog if one exists and only changes its text; otherwise it
            // shows a new non-cancelable progress dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        String initializingMessage = getResources().getString(R.string.loading_layout);
                        String waitMessage;
                        if(mProgressDialog == null) {
                            waitMessage = getResources().getString(R.string.please_wait);
                            mProgressDialog = ProgressDialog.show(MainView.this, waitMessage, initializingMessage, true);
                        } else {
                            mProgressDialog.setMessage(initializingMessage);
                        }
                    }
                }
            });

            // The design is downloaded on this calling thread. Both network failures show a
            // non-cancelable dialog whose OK button closes the screen through
            // MainView.super.finish(), without the logout confirmation, and the method returns
            // before any layout is parsed.
            try {
            	mDesignXml = serverProxy.downloadDesignSettings();
            } catch (SocketException e) {
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            	AlertDialog alertDialog = new AlertDialog.Builder(MainView.this)
	    			.setTitle(R.string.download_failed)
	    			.setMessage(R.string.failed_to_download_design)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainView.super.finish();
						}
					})
					.setCancelable(false)
					.create();
            	if(!isFinishing()){
            		alertDialog.show();
            	}
            		}
            	});
            	Util.logError(e);
            	return;
            } catch (UnknownHostException e) {
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            	AlertDialog alertDialog = new AlertDialog.Builder(MainView.this)
                .setTitle(R.string.download_failed)
                .setMessage(R.string.failed_to_download_design)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	MainView.super.finish();
                    }
                })
                .setCancelable(false)
                .create();
            	if(!isFinishing()){
            		alertDialog.show();
            	}
            		}
            	});
            	Util.logDebug(e);
            	return;
            }
            // The bundled default layout is opened from the raw resources and passed to
            // XmlParser.init next to the downloaded design. When init returns false, the same
            // download-failed dialog is shown.
            InputStream inputStream = getResources().openRawResource(R.raw.layout_default);
            
            if(!XmlParser.init(mDesignXml, inputStream)){
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            	AlertDialog alertDialog = new AlertDialog.Builder(MainView.this)
                .setTitle(R.string.download_failed)
                .setMessage(R.string.failed_to_download_design)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	MainView.super.finish();
                    }
                })
                .setCancelable(false)
                .create();
            	if(!isFinishing()){
            		alertDialog.show();
            	}
            		}
            	});
            	return;
            }
            // The summary layout is parsed here, on the calling thread. The expanded, scan, print
            // and scan-detail layouts are queued on mHandler and are parsed later on the UI
            // thread.
            XmlParser.parseLayout(Layout.Summary);
            if(!isFinishing()){
            	mHandler.post(new Runnable(){
					@Override
					public void run() {
						XmlParser.parseLayout(Layout.Expanded);
						XmlParser.parseLayout(Layout.Scan);
						XmlParser.parseLayout(Layout.Print);
						XmlParser.parseLayout(Layout.ScanDetail);
					}
            	});
            }
            
            // Same reuse pattern as the layout message. This dialog stays up until onNewChanges
            // sees the first batch of changes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        String initializingMessage = getResources().getString(R.string.synchronizing);
                        String waitMessage;
                        if(mProgressDialog == null) {
                            waitMessage = getResources().getString(R.string.please_wait);
                            mProgressDialog = ProgressDialog.show(MainView.this, waitMessage, initializingMessage, true);
                        } else {
                            mProgressDialog.setMessage(initializingMessage);
                        }
                    }
                }
            });

            // Synchronization resumes only if the user has not closed the screen during the steps
            // above. Either way the outcome is logged.
            if(!isFinishing()) {
            	serverProxy.resumeSynchronization();
                Util.logDebug("Initial synchronization done (isFinishing == false)");
            }
            else {
            	Util.logError("Initial synchronization not done (isFinishing == true)");
            }

        } else {
        	// Failure path: the activity result becomes the ordinal of the failure reason, so a
        	// reason with ordinal 0 reports the same code as RESULT_CANCELED.
        	setResult(connectionStatus.reason.ordinal());
	        if(mProgressDialog != null && mProgressDialog.isShowing()) {
	            mProgressDialog.dismiss();
	        }
	        
	        // Wrong credentials lead back to the login dialog. A socket problem shows a dialog
	        // whose OK button closes the screen. Any other reason closes the screen at once; here
	        // super.finish() is FragmentActivity's, so the logout check in finish() is skipped.
	        switch(connectionStatus.reason) {
	        case IncorrectCredentials:
	            runOnUiThread(new Runnable() {
	            	@Override
	            	public void run() {
	            AlertDialog connectionFailed = new AlertDialog.Builder(MainView.this)
	            .setIcon(R.drawable.k2_48x48)
	            .setTitle(R.string.startup_incorrect_credentials_login_result)
	            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onClick already runs on the UI thread, so runOnUiThread executes
						// showLoginDialog immediately.
						MainView.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoginDialog();
							}
						});
					}
				})
	            .create();
	            if(!isFinishing()){
	            	connectionFailed.show();
	            }
	            	}
	            });
	            break;
	        case SocketProblem:
	            runOnUiThread(new Runnable() {
	            	@Override
	            	public void run() {
	            AlertDialog socketProblem = new AlertDialog.Builder(MainView.this)
	            .setTitle(R.string.startup_connection_problem)
	            .setMessage(R.string.error_connecting_socket_problem)
	            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainView.super.finish();
					}
				})
	            .create();
	            if(!isFinishing()){
	            	socketProblem.show();
	            }
	            	}
	            });
	            break;
	        default:
            	super.finish();
	        }
        }
    }
    
    /**
     * The system options menu is never filled; each time the platform prepares it, the custom
     * popup menu is shown instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        openPopUpMenu();
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Asks to enable GPS, but only if this dialog is not already showing, so repeated checks do
     * not stack dialogs. Yes opens the location settings with the GpsSettings request code, and
     * onActivityResult then checks again. No starts the service without GPS. The dialog cannot be
     * dismissed any other way.
     */
    private void buildAlertMessageNoGps() {
        if(mGpsAlertDialog == null || !mGpsAlertDialog.isShowing()) {
	        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.gps_disabled_would_you_like_to_enable_it)
	                .setCancelable(false)
	                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), ActivityItem.GpsSettings.getCode());
	                    }
	                })
	                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                        dialog.cancel();
	                        startServiceAndBind();
	                    }
	                });
	        mGpsAlertDialog = builder.create();
	        mGpsAlertDialog.show();
        }
    }
    
    /**
     * Logout confirmation. The logout call runs on a new thread, since it talks to the server. The
     * stored logon information is then cleared, and the screen closes on the UI thread through
     * MainView.super.finish(), so finish() does not ask again. Cancel does nothing.
     */
    private void confirmExitAndLogoutWithUser() {
    	View view = getLayoutInflater().inflate(R.layout.loginout_header, null);
    	TextView text = (TextView) view.findViewById(R.id.loginout_text);
    	text.setText(getText(R.string.logout));
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.k2_48x48)
            .setTitle(R.string.logout_q)
	        .setMessage(R.string.logout_question)
	        .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        if(mBinding != null) {
		                        ServerProxy serverProxy = mBinding.getServerProxy();
		                        serverProxy.logout();
	                        }
	                        LogonInformation.clear(getApplicationContext());
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                MainView.super.finish();
	                            }
	                        });
	                    }
	                }).start();
	    		}
	        })
	        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        	}
	        }).create();
        if(!isFinishing()){
        	alertDialog.show();
        }
    }
    
    /**
     * Binds to the communication service. The three listeners route the bound event, change
     * batches and connection status changes to onServiceBound, onNewChanges and
     * onConnectionChange.
     */
    private void createLocalServiceBinding() {
        mBinding.doBindService(MainView.this,
            new SimpleEventListener<EventObject>() {
                public void handleEvent(final EventObject object) {
                    onServiceBound(object);
                }
            },
            new SimpleEventListener<ChangeListEventObject>() {
                public void handleEvent(final ChangeListEventObject object) {
                    onNewChanges(object);
                }
            },
            new SimpleEventListener<ConnectionStatusEventObject>() {
                public void handleEvent(final ConnectionStatusEventObject object) {
                    onConnectionChange(object);
                }
            }
        );
    }
    
    /**
     * Reads connection settings from a scanned URI whose path holds key/value pairs, each key
     * segment followed by its value. Example: segments [server, S, port, 8080, https, true] give
     * server "S", port "8080", https "true" and path "". A key with no following segment, or a
     * port that is not an integer, leaves that value empty.
     */
    private boolean getConnectionProperties(Uri payload){
        List<String> segments = payload.getPathSegments();
        Util.logInformation(payload.toString());
        String server = "";
        String port = "";
        String https = "";
        String path = "";
        for(String item : segments) {
            if(item.equalsIgnoreCase("server")){
                try {
                    // indexOf finds the first segment equal to this one, so a value is always read
                    // from after the first occurrence of its key.
                    server = segments.get(segments.indexOf(item) + 1);
                } catch(IndexOutOfBoundsException e) {}
                Util.logInformation(server);
            } else if(item.equalsIgnoreCase("port")){
                try{
                    String enteredPort = segments.get(segments.indexOf(item) + 1);
                    // The port is only parsed to check that it is numeric. The original text is
                    // kept, so "08080" stays "08080".
                    Integer.parseInt(enteredPort);
                    port = enteredPort;
                } catch (NumberFormatException e){
                } catch (IndexOutOfBoundsException e){
                }
                Util.logInformation(port);
            } else if(item.equalsIgnoreCase("https")){
                try {
                    https = segments.get(segments.indexOf(item) + 1);
                } catch(Exception e) {}
            } else if(item.equalsIgnoreCase("path")){
                try {
                    path = segments.get(segments.indexOf(item) + 1);
                } catch(Exception e) {}
            }
        }
        // Without both a server and a numeric port, nothing is saved and the caller shows the
        // scanner again.
        if(server.length() == 0 || port.length() == 0) {
            return false;
        }
        return setConnectionProperties(server, port, https, path);
    }
    
    /**
     * Validates and saves connection settings, and returns false without writing anything when the
     * server is empty or the port is not an integer (a null port also fails, since parseInt(null)
     * throws NumberFormatException). Boolean.parseBoolean never throws: it gives true only for
     * "true" in any letter case, so null, "" and "yes" all become false.
     */
    public boolean setConnectionProperties(String server, String port, String https, String path){
        SharedPreferences connectionPreferences =getApplicationContext().getSharedPreferences("Connection", 0);
        SharedPreferences credentialsPreferences = getApplicationContext().getSharedPreferences("Credentials", 0);
        String outPort = "";
        try {
            Integer.parseInt(port);
            outPort = port;
        } catch (NumberFormatException e) {}
        boolean outhttps;
        try {
            outhttps = Boolean.parseBoolean(https);
        } catch(Exception e) {
            outhttps = false;
        }
        if(server.length() == 0 || outPort.length() == 0) {
            return false;
        }
        // commit() writes synchronously, so the settings are on disk before the method returns
        // true.
        connectionPreferences.edit()
            .putString("Server", server)
            .putString("Port", outPort)
            .putBoolean("Https", outhttps)
            .putString("Path", path)
            .commit();
        // Every saved credential, including ACD_Guid, is wiped, so after new settings startLogon
        // asks for a login instead of connecting automatically.
        credentialsPreferences.edit().clear().commit();
        return true;
    }
    
    /**
     * GPS statuses only recolour the GPS indicator. Every other status is treated as a connection
     * result: the data indicator turns red for statuses declared before ConnectedAndLoggedOn and
     * green for that one and later ones, and then onInitializationComplete runs on this callback's
     * thread.
     */
    private void onConnectionChange(ConnectionStatusEventObject object){
        switch(object.getConnectionStatus()){
        case PositionFixed:
            runOnUiThread(new Runnable(){
                public void run(){
                    Util.logVerbose("Setting GPS icon to green");
                    mActionBar.setGpsColorResource(R.color.green);
                }
            });
            break;
        case PositionLowAccuracy:
            runOnUiThread(new Runnable(){
                public void run(){
                    Util.logVerbose("Setting GPS icon to yellow");
                    mActionBar.setGpsColorResource(R.color.yellow);
                }
            });
            break;
        case PositionNone:
            runOnUiThread(new Runnable(){
                public void run(){
                    Util.logVerbose("Setting GPS icon to red");
                    mActionBar.setGpsColorResource(R.color.red);
                }
            });
            break;
        default:
            final int status = object.getConnectionStatus().ordinal();
            runOnUiThread(new Runnable(){
                public void run(){
                    // Relies on the declaration order of ConnectionStatus: every status declared
                    // before ConnectedAndLoggedOn counts as not connected.
                    if(status < ConnectionStatus.ConnectedAndLoggedOn.ordinal())
                        mActionBar.setDataColorResource(R.color.red);
                    else mActionBar.setDataColorResource(R.color.green);
                }
            });
            onInitializationComplete(object.getConnectionStatus());
            break;
        }
    }
    
    /**
     * Starts as Disconnected and changes only after a successful logon in
     * onInitializationComplete.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.Disconnected;

	/**
	 * Shared with Resources.secondaryResourceChooser, both from the popup menu and after the first
	 * change batch, which reads or sets it.
	 */
	private AtomicBoolean mIsResourceReadyForSynchronization = new AtomicBoolean(false);
    
    /**
     * The answer of cannotContinueWithoutUpdating. It starts true and is set to false when the
     * user picks "later" on an optional update or when no update is pending; a mandatory update
     * leaves it unchanged.
     */
    private final AtomicBoolean result = new AtomicBoolean(true);

	
    /**
     * position is the clicked menu item id and is passed on as the status selection. The call has
     * an effect only when the current tab holds a shipment list.
     */
    private void setStatusOnCheckedShipments(int position) {
        int currentTabPosition = mTabHost.getCurrentTab();
        Fragment currentFragment = mTabsAdapter.getItem(currentTabPosition);
        if(currentFragment instanceof ShipmentListFragment){
            ShipmentListFragment shipList = (ShipmentListFragment)currentFragment;
            shipList.getSelectedShipmentsAndSetSelectionToStatus(position);
        }
        
    }
    
    /**
     * Asks the user to scan a configuration QR code. If no activity resolves the scan intent, the
     * user is offered the scanner in the app store, and No closes the screen. Otherwise a
     * non-cancelable dialog with the given texts starts the scan for result; it is not shown again
     * while one is already on screen.
     */
    private void showBarcodeScanner(final int titleDescription, final int messageDescription) {
        final Intent intent = new Intent(SCANNER_INTENT);
        boolean scannerAppFound = Util.AppInstalled(this, SCANNER_APP);
        InstalledScannerApp installedApp;
        if(scannerAppFound) {
            installedApp = InstalledScannerApp.BarcodeScannerPlus;
        } else {
            installedApp = InstalledScannerApp.BarcodeScannerOld;
        }
        if(installedApp == InstalledScannerApp.BarcodeScannerPlus) {
            intent.setPackage(SCANNER_APP);
        } else if(installedApp == InstalledScannerApp.BarcodeScannerOld) {
            intent.setPackage(SCANNER_APP_OLD);
        }
        // Asks the scanner for QR codes, the format the configuration URI is read from in
        // onActivityResult.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

        //Check if intent resolves, otherwise show a dialog to go to the GooglePlay to download the barcode scanner
        ResolveInfo scannerActivity = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (scannerActivity == null) {

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.k2_48x48)
                    .setTitle(R.string.install_scanner_app_title)
                    .setMessage(R.string.install_scanner_app)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            launchMarketIntent(MainView.SCANNER_APP);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.super.finish();
                        }
                    })
                    .create();
            if(!isFinishing()){
            	alertDialog.show();
            }

        } else {
            if (mBarcodeDialog == null  || !mBarcodeDialog.isShowing()) {
                mBarcodeDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.k2_48x48)
                        .setTitle(titleDescription)
                        .setMessage(messageDescription)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(intent, ActivityItem.Scanner.getCode());
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Refusing to scan closes the screen, because there are no
                                // connection settings to log on with.
                                MainView.super.finish();
                            }
                        })
                        .setCancelable(false)
                        .create();
                if(!isFinishing()){
                	mBarcodeDialog.show();
                }
            }
        }
    }
    
    /**
     * Shows the credentials dialog, prefilled with the stored values. If no server or port is
     * saved, it only shows an information dialog and stops. It returns at once when the login
     * dialog is already showing. Any barcode dialog still open is closed first.
     */
    private void showLoginDialog() {
    	if(mBarcodeDialog != null && mBarcodeDialog.isShowing()){
    		mBarcodeDialog.dismiss();
    	}
        final SharedPreferences credentialsPreferences = getApplicationContext().getSharedPreferences("Credentials", 0);
        final SharedPreferences connectionPreferences = getApplicationContext().getSharedPreferences("Connection", 0);
        String acdGuid = credentialsPreferences.getString("ACD_Guid", null);
        String username = credentialsPreferences.getString("Username", null);
        String password = credentialsPreferences.getString("Password", null);
        boolean rememberLogin = credentialsPreferences.getBoolean("RememberLogin", false);
        
        String server = connectionPreferences.getString("Server", null);
        String port = connectionPreferences.getString("Port", null);
        
        if(server == null || port == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.k2_48x48)
                .setTitle(R.string.no_server_or_port_specified_title)
                .setMessage(R.string.no_server_or_port_specified)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
            if(!isFinishing()){
            	alertDialog.show();
            }
        }
        else {

        	if(mLoginDialog != null && mLoginDialog.isShowing()){
        		return;
        	}
        	LayoutInflater layoutInflater = LayoutInflater.from(this);
        	View loginView = layoutInflater.inflate(R.layout.logon, null);
        	final EditText textUsername = (EditText)loginView.findViewById(R.id.username);
        	final EditText textPassword = (EditText)loginView.findViewById(R.id.password);
            final CheckBox cbxRemember = (CheckBox)loginView.findViewById(R.id.remember);
            textUsername.setText(username);
            textPassword.setText(password);
            cbxRemember.setChecked(rememberLogin);

            // The title shows the app version on its own line above the prompt.
            String title = "Version " + Util.versionName + '\n' + getResources().getString(R.string.enter_your_credentials);
            mLoginDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.k2_48x48)
                .setTitle(title)
                .setView(loginView)
                .setNeutralButton(R.string.login, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String enteredUsername = textUsername.getText().toString();
                    String enteredPassword = textPassword.getText().toString();

                    // Both fields must be non-empty. Otherwise the dialog, which closes on any
                    // button click, is shown again through mHandler after the click has been
                    // handled.
                    if(enteredUsername.length() > 0 && enteredPassword.length() > 0) {
                        // clear() before writing removes every other credential key, including
                        // ACD_Guid, so only the three values written next remain.
                        credentialsPreferences.edit().clear().commit();
                        credentialsPreferences.edit()
                            .putString("Username", enteredUsername)
                            .putString("Password", enteredPassword)
                            .putBoolean("RememberLogin", cbxRemember.isChecked())
                            .commit();

                        // A successful entry continues with the GPS check, which leads to starting
                        // and binding the service.
                        checkGpsBeforeServiceStart();
                    }
                    else {
                    	mHandler.post(new Runnable() {
							@Override
							public void run() {
		            			showLoginDialog();
		            		}
						});
                    }
                }
            })
            .setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the login dialog closes the screen without the logout
					// confirmation.
					MainView.super.finish();
				}
			})
            .create();
            if(!isFinishing()){
            	mLoginDialog.show();
            }
        }
    }
    
    /**
     * The sort choices are handed to SortDialogActivity through a static field before it starts.
     * Its result comes back with the Sort request code and is applied in setShipmentListOrdering.
     */
    private void showSortSpinner() {
        SortDialogActivity.sortTypes = Arrays.asList(ShipmentComparator.SortType.values());

        Intent dialogIntent = new Intent(this, SortDialogActivity.class);
        dialogIntent.putExtra("Title", R.string.sort);
        startActivityForResult(dialogIntent, ActivityItem.Sort.getCode());
    }
    
    
    private void startCommunicationService() {

        final String waitMessage = getResources().getString(R.string.please_wait);
        final String connectingMessage = getResources().getString(R.string.connecting_to_server);

        if(!isFinishing()) {
            // The connecting dialog can be cancelled with the back key, which closes the screen,
            // but not by touching outside it. This is the dialog the later start-up stages reuse.
            mProgressDialog = ProgressDialog.show(this, waitMessage, connectingMessage, true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            MainView.super.finish();
                        }
                    });
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIcon(R.drawable.k2_48x48);
        }
        // Any exception from starting the service is ignored; the binding is still attempted
        // afterwards.
        Intent serviceIntent = new Intent(this, CommunicationService.class);
        try { startService(serviceIntent);
        } catch(Exception e) {}

    }


    /**
     * Reads the same connection settings as the login and starts the socket proxy, but only when a
     * non-empty path is stored. A missing or non-numeric port becomes 0.
     */
    private void startSignalRService() {
        SharedPreferences connectionPreferences = getSharedPreferences("Connection", 0);

        String server = connectionPreferences.getString("Server", null);
        String portString = connectionPreferences.getString("Port", null);
        boolean https = connectionPreferences.getBoolean("Https", false);
        String path = connectionPreferences.getString("Path", "");

        int port = 0;
        try{port = Integer.valueOf(portString);}catch(Exception e){}

        if(path.length() > 0){
            MethodsSocketProxy.initSignalR(this, server, port, https, path);
        }
    }

    /**
     * Always safe to call first: startServiceAndBind and stopServiceAndUnbind both call it before
     * starting or after stopping anything.
     */
    private void stopSignalRService() {
        MethodsSocketProxy.unBindSignalR(this);
    }
    
    
    /**
     * Tears down any previous service and binding first, so the GPS dialog, its settings round
     * trip and retries can call this repeatedly without leaving an older binding alive. The socket
     * proxy, the service and the binding then start in that order.
     */
    private void startServiceAndBind() {
        stopServiceAndUnbind();
        startSignalRService();
        startCommunicationService();
        createLocalServiceBinding();
    }
    
    public void toggleSelectionModeOnCurrentShipmentList() {
    	try {
	        int position = mTabHost.getCurrentTab();
	        Fragment fragment = mTabsAdapter.getItem(position);
	        if(fragment != null && fragment instanceof ShipmentListFragment) {
	            ShipmentListFragment shipmentList = (ShipmentListFragment)fragment;
	            // Stores the list's new mode so that the popup menu and page changes know whether
	            // selection mode is on. Any exception, for example when the tabs do not exist yet,
	            // is ignored and leaves the flag unchanged.
	            mIsListInSelectionMode = shipmentList.toggleSelectionMode();
	        }
    	} catch(Exception e){
    	}
    }
    
    /**
     * Only the GPS provider is checked; network location does not count. When it is off, the user
     * is asked first, and either answer still ends in startServiceAndBind.
     */
    protected void checkGpsBeforeServiceStart() {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            startServiceAndBind();
        }
    }
    
    /**
     * Handles results of the activities started with ActivityItem codes. Results with unknown
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ActivityItem.Scanner.getCode()) {
            boolean connectionPropertiesSet = false;
            if(resultCode == RESULT_OK) {
                // The scan result is read only when resultCode is RESULT_OK, so a cancelled scan
                // with null data never reaches this line.
                String result = data.getStringExtra("SCAN_RESULT");
                if(result != null && result.length() > 0){
                    connectionPropertiesSet = getConnectionProperties(Uri.parse(result));
                }
            }
            // Any failure, such as a cancelled scan, an empty result or a URI without a valid
            // server and port, shows the scanner again with the "invalid configuration" texts;
            // valid settings lead to the login dialog.
            if(!connectionPropertiesSet) {
                showBarcodeScanner(R.string.scan_configuration_invalid_header, R.string.scan_configuration_invalid_please_try_again);
            } else {
                showLoginDialog();
            }
        } else if(requestCode == ActivityItem.CreateNewOrder.getCode()) {
            
            if(resultCode == Activity.RESULT_OK){
                // The new order is the object that openPopUpMenu placed in
                // ChangeablePropertiesList.changeableItem and that the editor filled in.
                mBinding.getServerProxy().createNewOrder((Shipment)ChangeablePropertiesList.changeableItem.getObject());
            }
        } else if(requestCode == ActivityItem.GpsSettings.getCode()) {
            // The GPS check runs again whatever the settings screen returned, so the question
            // comes back if GPS is still off.
            checkGpsBeforeServiceStart();
        } else if(requestCode == ActivityItem.Sort.getCode()) {
            if(resultCode == Activity.RESULT_OK) {
                setShipmentListOrdering();
            }
        } else if(requestCode == ActivityItem.Preferences.getCode()){
            // Preferences may have changed, so both the binding and the shipment lists reload
            // them.
            Context context = getBaseContext();
            if(context != null) {
                mBinding.loadPreferences(context);
                ShipmentListFragment.loadPreferences(context);
            }
        }
    }

    /**
     * When the first chosen ordering is Manual, each call flips manual-sort mode. Example:
     * choosing Manual enables it, and the popup then offers only "done sorting", whose click calls
     * this method again and disables it. In every case the ordering is then pushed to every
     * shipment list tab.
     */
    private void setShipmentListOrdering() {
        if(SortDialogActivity.ordering.size() > 0 && SortDialogActivity.ordering.get(0) == SortType.Manual){
            if(mIsManualSortEnabled){
                mIsManualSortEnabled = false;
            } else {
                mIsManualSortEnabled = true;
            }
        }
        List<TabInfo> tabInfos = mTabsAdapter.getTabs();
        for(TabInfo tabInfo : tabInfos) {
            Fragment fragment = tabInfo.getFragment();
            if(fragment instanceof ShipmentListFragment) {
                ShipmentListFragment shipmentListFragment = (ShipmentListFragment)fragment;
                shipmentListFragment.setSortOrder(SortDialogActivity.ordering);
            }
        }
    }
    
    /**
     * Builds the window and tabs, then starts the logon flow at once. The permission request is
     * not awaited, so initialize and startLogon run while the permission prompt may still be open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// A custom title feature must be requested before setContentView, and setFeatureInt may
		// only follow it; moving these lines breaks the window setup.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.maintabview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The application context is registered before hasPermissions runs, because hasPermissions
        // reads it from Util. onStart registers it again, together with mHandler.
        Util.setApplicationContext(this.getApplicationContext(), null);
        
        String[] permissions = new String[]{	
				Manifest.permission.CAMERA, 
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.BLUETOOTH,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		
        if(!hasPermissions(permissions)){
        	ActivityCompat.requestPermissions(this, permissions, STARTUP_PERMISSIONS);
        }

        // initialize must run before startLogon, since the login and scanner paths use mHandler
        // and the views it sets up.
        initialize();
        startLogon();
    }

    /**
     * Chooses the first logon step. With no saved server, external storage is searched for a
     * settings file; if there is still none, the QR scanner is offered. A saved ACD_Guid skips the
     * login dialog and goes straight to the GPS check and service start; otherwise the login
     * dialog is shown.
     */
    private void startLogon() {
        SharedPreferences connectionPreferences = getSharedPreferences("Connection", 0);
        // Searches the whole external storage tree. A settings file found there is saved through
        // setConnectionProperties, so the second check below reads the new value.
        if (connectionPreferences.getString("Server", null) == null)
            SearchForSettingsFile(Environment.getExternalStorageDirectory());
        if (connectionPreferences.getString("Server", null) == null)
            showBarcodeScanner(R.string.scan_configuration_invalid_header, R.string.scan_configuration_invalid_please_try_again);
        else if (getSharedPreferences("Credentials", 0).getString("ACD_Guid", null) != null)
            checkGpsBeforeServiceStart();
        else
            showLoginDialog();
    }
    
	/**
	 * Only the handover permission request is handled here. When it is granted and storage write
	 * access is confirmed, the handover dialog is shown at once rather than at the next resume.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if(requestCode == CHANGE_TO_OPTER_PERMISSION){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
						changeToOpterDriverAppDialog();
					}
			}
		}
	}
	
	/**
	 * Returns true only when every listed permission is granted. A null or empty array counts as
	 * all granted. It uses Util's application context, which must have been set first.
	 */
	public static boolean hasPermissions(String ...permissions) {
	    if (permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(Util.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}
	
	/**
	 * Builds and shows a fresh popup anchored to the main menu view. In selection mode it offers
	 * only Cancel, in manual-sort mode only "done sorting", and otherwise the entries allowed by
	 * the server settings. Message and scan tabs get no popup at all. Click handling dispatches on
	 * the item's group id, the OptionsItem ordinal.
	 */
	@SuppressLint("InflateParams")
    public void openPopUpMenu(){
        final View menuItemView = findViewById(R.id.mainmenu_view);
        PopupMenu popup = new PopupMenu(this, menuItemView);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getGroupId() == OptionsItem.CreateNewOrder.ordinal()){
                	Intent showItemsIntent = new Intent(MainView.this, ChangeablePropertiesList.class);
                    showItemsIntent.putExtra("CreateShipmentChange", false);
                    // The editor reads these static fields, and onActivityResult later reads the
                    // same changeableItem back when the editor returns RESULT_OK.
                    ChangeablePropertiesList.clsCreateNewSubObject = new com.cyvevia.k2.mobile.shipment.Package();

                    Shipment createNewOrder = com.cyvevia.k2.mobile.shipment.Shipment.createNewOrder();

                    ChangeablePropertiesList.changeableItem = new com.cyvevia.k2.mobile.shipment.Shipment(createNewOrder, null);
                    ChangeablePropertiesList.changeableItem.setDisplayName(MainView.this.getResources().getString(R.string.create_new_order));
                    MainView.this.startActivityForResult(showItemsIntent, ActivityItem.CreateNewOrder.getCode());

                } else if(item.getGroupId() == OptionsItem.Sort.ordinal()) {
                    // In manual-sort mode the Sort entry is the "done sorting" entry, so it ends
                    // manual sorting instead of opening the sort dialog.
                    if(mIsManualSortEnabled) {
                        setShipmentListOrdering();
                    } else {
                        showSortSpinner();
                    }
                } else if(item.getGroupId() == OptionsItem.Filter.ordinal()){
					// A spinner made on the fly and opened with performClick. Choosing an entry
					// stores its index and applies the matching ShipmentType to every shipment
					// list tab. Leaving with the back key does not select anything.
					final MySpinner spinner = new MySpinner(MainView.this);
					spinner.setSelectOnBackButton(false);
					spinner.setPromptId(R.string.filter);
					List<String> list = java.util.Arrays.asList(ShipmentType.valuesWithNames(getResources()));
					
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainView.this, android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					spinner.setSelection(mSelectedFilterIndex);
					spinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
						@Override
						public void handleEvent(@SuppressWarnings("unused") BooleanEventObject object) {
							mSelectedFilterIndex = spinner.getSelectedItemPosition();

							List<TabInfo> tabInfos = mTabsAdapter.getTabs();
							for (TabInfo tabInfo : tabInfos) {
							    Fragment fragment = tabInfo.getFragment();
							    if (fragment instanceof ShipmentListFragment) {
							        ShipmentListFragment shipmentListFragment = (ShipmentListFragment) fragment;
							        // The index into values() comes from a list built by
							        // valuesWithNames, so both must keep the same order and
							        // length.
							        shipmentListFragment.applyFilter(ShipmentType.values()[mSelectedFilterIndex]);
							    }
							}
						}
					});
					spinner.performClick();
				} else if(item.getGroupId() == OptionsItem.SecondaryResource.ordinal()){
					Resources.secondaryResourceChooser(MainView.this, mBinding, mIsResourceReadyForSynchronization);
				} else if(item.getGroupId() == OptionsItem.WorkingTimes.ordinal()){
					// Working-time entries carry the ordinal of the target status type as their
					// item id. The submenu header has id 0 and is skipped by this check, so a
					// status type with ordinal 0 can never be sent from here.
					if(item.getItemId() > 0){
						mBinding
	                        .getServerProxy()
	                        .setResourceStatus(
	                        		mBinding.getLogonInformation(), 
	                        		com.cyvevia.k2.mobile.syncdata.ResourceStatusLog.RST_ResourceStatusType.values()[item.getItemId()]
                        		);
					}
				} else if(item.getGroupId() == OptionsItem.Synchronize.ordinal()){
                    // Synchronize is ignored when the service is not bound, which matches the rule
                    // that adds this entry only while bound.
                    if(mBinding.isBound()) {mBinding.getServerProxy().synchronize();}
                    
                } else if(item.getGroupId() == OptionsItem.MultipleSelection.ordinal() || item.getGroupId() == OptionsItem.Cancel.ordinal()) {
                	toggleSelectionModeOnCurrentShipmentList();
               
                } else if(item.getGroupId() == OptionsItem.Preferences.ordinal()) {
                	Intent prefsIntent = new Intent(MainView.this, Preferences.class);
                    startActivityForResult(prefsIntent, ActivityItem.Preferences.getCode());
               
                } else if(item.getGroupId() == OptionsItem.Exit.ordinal()) {
                	confirmExitAndLogoutWithUser();
                    
                } else if(item.getGroupId() == OptionsItem.MultipleSetStatus.ordinal()){
                	setStatusOnCheckedShipments(item.getItemId());
                }
                // Returning false reports that the click was not consumed here.
                return false;
            }
        });
        
        Menu menu = popup.getMenu();
        menu.clear();
        int position = mTabHost.getCurrentTab();
        Fragment fragment = null;
        // getItem can throw before any tabs exist. The fragment then stays null, passes the
        // instanceof checks and the normal menu is built.
        try {
        	fragment = mTabsAdapter.getItem(position);
        } catch(ArrayIndexOutOfBoundsException e) {
        	Util.logError(e);
        }
    	// These tabs have no popup entries, so the popup is not shown there.
    	if(fragment instanceof MessageCenterFragment
    			|| fragment instanceof ScannerListFragment){
    		return;
    	}
    	if(mIsListInSelectionMode) {
        	menu.add(OptionsItem.Cancel.ordinal(), OptionsItem.Cancel.ordinal(), 0, getString(R.string.cancel));
        	
    	} else if(mIsManualSortEnabled) {
            // Only the "done sorting" entry is offered while manual sorting, so the user must
            // finish sorting before doing anything else from this menu.
            menu.add(OptionsItem.Sort.ordinal(), OptionsItem.Sort.ordinal(), 0, getString(R.string.done_sorting));
            
        } else {
            // Before the first data arrives there is no data container, so no popup is shown.
            DataContainer dataContainer = mBinding.getServerProxy().getDataContainer();
            if(dataContainer == null){
                return;
            }
            // Each entry is allowed by default when the server has sent no setting for it.
            boolean createNewOrderPermission = Setting.getBoolean(Permission.CreateNewOrder, dataContainer.getSettings(), true);
            boolean synchronizePermission = Setting.getBoolean(Permission.Synchronize, dataContainer.getSettings(), true);
            boolean workingtimesPermission = Setting.getBoolean(Permission.WorkingTimes, dataContainer.getSettings(), true);
            boolean setMultipleStatusPermission = Setting.getBoolean(Permission.SetMultipleStatus, dataContainer.getSettings(), true);
            boolean preferencesPermission = Setting.getBoolean(Permission.Preferences, dataContainer.getSettings(), true);
            boolean secundaryResourcePermission = Setting.getBoolean(Permission.ChangeSecondaryResource, dataContainer.getSettings(), true);
            boolean filterPermission = Setting.getBoolean(Permission.Filter, dataContainer.getSettings(), true);
            boolean sortPermission = Setting.getBoolean(Permission.Sort, dataContainer.getSettings(), true);
            
            // Server-set positions for the entries; Menu sorts items by this order value, and a
            // missing setting puts the entry at 99, after those with lower values.
            int createNewOrderOrder = Setting.getInteger(Order.CreateNewOrder, dataContainer.getSettings(), 99);
            int sortOrder = Setting.getInteger(Order.Sort, dataContainer.getSettings(), 99);
            int filterOrder = Setting.getInteger(Order.Filter, dataContainer.getSettings(), 99);
            // This value, read from Order.SecondaryResource, positions the secondary resource
            // entry added below, not the multiple-selection entry.
            int multipleSelectionOrder = Setting.getInteger(Order.SecondaryResource, dataContainer.getSettings(), 99);
            int workingTimesOrder = Setting.getInteger(Order.WorkingTimes, dataContainer.getSettings(), 99);
            int synchronizeOrder = Setting.getInteger(Order.Synchronize, dataContainer.getSettings(), 99);
            int chooseStatusOrder = Setting.getInteger(Order.ChooseStatus, dataContainer.getSettings(), 99);
            int preferencesOrder = Setting.getInteger(Order.Settings, dataContainer.getSettings(), 99);
            int exitOrder = Setting.getInteger(Order.Exit, dataContainer.getSettings(), 99);
            
            String sortResName = getResources().getString(OptionsItem.Sort.getResName());
            String filterResName = getResources().getString(OptionsItem.Filter.getResName());
            String synchronizeResName = getResources().getString(OptionsItem.Synchronize.getResName());
            String exitResName = getResources().getString(OptionsItem.Exit.getResName());
            String workingTimesResName = getResources().getString(OptionsItem.WorkingTimes.getResName());
            String createNewOrderResName = getResources().getString(OptionsItem.CreateNewOrder.getResName());

            if(createNewOrderPermission) {
                menu.add(OptionsItem.CreateNewOrder.ordinal(), OptionsItem.CreateNewOrder.ordinal(), createNewOrderOrder, createNewOrderResName); 
            }

            if(sortPermission){
            	menu.add(OptionsItem.Sort.ordinal(), OptionsItem.Sort.ordinal(), sortOrder, sortResName);
            }
            if(filterPermission){
            	menu.add(OptionsItem.Filter.ordinal(), OptionsItem.Filter.ordinal(), filterOrder, filterResName);
            }
            if(mBinding.getLogonInformation() != null){
				if (Resources.canChooseSecondaryResource(mBinding) && secundaryResourcePermission) {
					// The entry's text depends on the device type: on a vehicle device it offers
					// choosing a driver, otherwise choosing a vehicle.
					String messageText = mBinding.getLogonInformation().isVehicleDevice() ? getResources().getString(R.string.choose_driver) : getResources().getString(R.string.choose_vehicle);
					menu.add(OptionsItem.SecondaryResource.ordinal(), OptionsItem.SecondaryResource.ordinal(), multipleSelectionOrder, messageText);
				}      
            }
            if(workingtimesPermission){
                // The working-time submenu is added only when a latest status log with a status
                // type exists, and its entries depend on that type.
                ResourceStatusLog resLog = dataContainer.getLatestResourceStatusLog();
                if(resLog != null){
                    if(resLog.getRSL_RST_Id() != null){
                        SubMenu subMenu = menu.addSubMenu(OptionsItem.WorkingTimes.ordinal(), 0, workingTimesOrder, workingTimesResName);
                        // After EndWork only StartWork is offered; after a break or lunch start
                        // only its end; after any other type, StartBreak and StartLunch. EndWork
                        // is never offered here.
                        switch(resLog.getRSL_RST_Id()){
                            case EndWork:
                                subMenu.add(OptionsItem.WorkingTimes.ordinal(), RST_ResourceStatusType.StartWork.ordinal(), 0, getString(R.string.start_work));
                                break;
                            case StartBreak:
                                subMenu.add(OptionsItem.WorkingTimes.ordinal(), RST_ResourceStatusType.EndBreak.ordinal(), 0, getString(R.string.end_break));
                                break;
                            case StartLunch:
                                subMenu.add(OptionsItem.WorkingTimes.ordinal(), RST_ResourceStatusType.EndLunch.ordinal(), 0, getString(R.string.end_lunch));
                                break;
                            default:
                                subMenu.add(OptionsItem.WorkingTimes.ordinal(), RST_ResourceStatusType.StartBreak.ordinal(), 0, getString(R.string.start_break));
                                subMenu.add(OptionsItem.WorkingTimes.ordinal(), RST_ResourceStatusType.StartLunch.ordinal(), 0, getString(R.string.start_lunch));
                                break;
                        }
                	}
                }
            }
            if(synchronizePermission){
                if(mBinding.isBound()){
                	menu.add(OptionsItem.Synchronize.ordinal(), OptionsItem.Synchronize.ordinal(), synchronizeOrder, synchronizeResName);
                }
            }
            if(setMultipleStatusPermission){
	            // Tab 1 is the unconfirmed ("new") tab, which does not offer the "set status to"
	            // entry.
	            if(position != 1){
		            menu.add(OptionsItem.MultipleSelection.ordinal(), OptionsItem.MultipleSelection.ordinal(), chooseStatusOrder, getString(R.string.set_status_to));
	            }
            }
            if(preferencesPermission){
            	menu.add(OptionsItem.Preferences.ordinal(), OptionsItem.Preferences.ordinal(), preferencesOrder, getString(R.string.preferences));
            }
            
            // Exit is added in every normal-mode menu, whatever the permission settings.
            menu.add(OptionsItem.Exit.ordinal(), OptionsItem.Exit.ordinal(), exitOrder, exitResName);
        }
    	popup.show();
    	// Marks the system options menu as needing to be prepared again, so the next menu key
    	// press reaches onPrepareOptionsMenu once more.
    	invalidateOptionsMenu();
    	
    }
    
	/**
	 * One-time setup from onCreate: the UI-thread handler, action bar actions and the tab host
	 * with its pager and adapter. Page changes leave selection mode, and the adapter's
	 * reset-to-initial-state event toggles it.
	 */
	private void initialize(){

		mHandler = new Handler();

        mActionBar = (ActionBar)findViewById(R.id.actionBar);
        mActionBar.setHomeLogo(R.drawable.k2_32x32, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences connectionPreferences = MainView.this.getSharedPreferences("Connection", 0);
                
                String server = connectionPreferences.getString("Server", null);
                String port = connectionPreferences.getString("Port", null);
                
                Intent generalInformationIntent = new Intent(MainView.this, GeneralInformation.class);
                generalInformationIntent.putExtra("Version", Util.versionName);
                generalInformationIntent.putExtra("Server", server);
                generalInformationIntent.putExtra("Port", port);
                // Data is shown in whole kilobytes by integer division; for example, 2047 bytes
                // shows as "1 kB".
                generalInformationIntent.putExtra("Data", String.valueOf((mBinding.getServerProxy().getDataTransmitted()/1024)) + " kB");
                MainView.this.startActivity(generalInformationIntent);
            }
        });

        TextView selectedResources = (TextView)mActionBar.findViewById(R.id.mainmenu_view);
        // The title's menu view opens the same popup as the menu key. Exceptions are logged so
        // that a failed menu build does not crash the activity.
        selectedResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") View v) {
            	try {
                openPopUpMenu();
            	}
            	catch (Exception e) {
                    Util.logError(e);
				}
            }
        });
		
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup(null) gives the tab host no local activity manager, which is enough for tabs whose
        // pages are fragments in the pager.
        mTabHost.setup(null);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        mTabsAdapter.setOnPageChangeListener(new OnPageChangeListener(){
        	@Override
        	public void onPageScrolled(@SuppressWarnings("unused") int arg0,
        			@SuppressWarnings("unused") float arg1,
        			@SuppressWarnings("unused") int arg2) {}

        	@Override
        	public void onPageSelected(@SuppressWarnings("unused") int arg0) {
        		// Selection mode belongs to one list, so moving to another page switches it off by
        		// toggling the list now in view.
        		if(mIsListInSelectionMode){
        			toggleSelectionModeOnCurrentShipmentList();
        		}
        	}

        	@Override
        	public void onPageScrollStateChanged(@SuppressWarnings("unused") int arg0) {}
        });
        mTabsAdapter.setOnSetToInitialStateListener(new SimpleEventListener<EventObject>() {
			@Override
			public void handleEvent(@SuppressWarnings("unused") EventObject object) {
				toggleSelectionModeOnCurrentShipmentList();
			}
		});
    }

    /**
     * A new intent delivered to this running activity, such as a scan result, is forwarded to each
     * scanner tab fragment. Before the adapter exists it is dropped.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mTabsAdapter != null)
            for (TabInfo tabInfo : mTabsAdapter.getTabs())
                if (tabInfo.getFragment() instanceof ScannerListFragment)
                    ((ScannerListFragment) tabInfo.getFragment()).onNewScannerIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // Stops the socket proxy and service, removes the listener and unbinds. All notifications
        // posted by this app are then cancelled, and the log records whether a running service was
        // found.
        boolean result = stopServiceAndUnbind();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        Util.logInformation("Service found and stopped: " + String.valueOf(result));
    }

    /**
     * Returns stopService's result, which is true only when the communication service was running.
     * The transfer listener is removed only while bound, since the proxy is reached through the
     * binding.
     */
    private boolean stopServiceAndUnbind() {
        stopSignalRService();
        if(mBinding.isBound()) {
            mBinding.getServerProxy().removeDataTransferListener(onDataTransferListener);
            mBinding.doUnbindService();
        }
        Intent serviceIntent = new Intent(this, CommunicationService.class);
        return stopService(serviceIntent);
    }
    
    /**
     * Hook for the bound event; nothing needs to happen here, because progress is driven by
     * connection status events.
     */
    protected void onServiceBound (final EventObject object) {
    }
    
    /**
     * Handles a batch of data changes. The first batch after start-up dismisses the progress
     * dialog and then offers the secondary resource chooser. Each outgoing status log updates the
     * title from the latest status log.
     */
    protected void onNewChanges(final ChangeListEventObject object) {

        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            Resources.secondaryResourceChooser(this, mBinding, mIsResourceReadyForSynchronization);
        }
        
        for(final SyncBase change : object.getChanges()) {
            if(ResourceStatusLog.class.isInstance(change)) {
                // Only outgoing status logs trigger an update. The title is built from the latest
                // status log in the data container, not from the change itself.
                if(((ResourceStatusLog)change).getRSL_Outgoing()){
                	final ResourceStatusLog rslLatest = mBinding.getServerProxy().getDataContainer().getLatestResourceStatusLog();
                	final int rsl_RES_Id = rslLatest.getRSL_RES_Id();
                	final int rsl_VHC_Id = rslLatest.getRSL_VHC_Id();
                	
                	String resouce = "";
                	// Looks up the names of the status log's resource and vehicle; with duplicate
                	// ids the last match wins, and no match leaves the name empty.
                	for(Resource res : mBinding.getServerProxy().getDataContainer().getResources()) {
                		if (rsl_RES_Id == res.getRES_Id()) {
							resouce = res.toString();
						}
                	}
                	
                	String vehicle = "";
                	for(Vehicle veh : mBinding.getServerProxy().getDataContainer().getVehicles()) {
                		if (rsl_VHC_Id == veh.getVHC_Id()) {
                			vehicle = veh.toString();
						}
                	}
                	
                	final String tmp1 = resouce;
                	final String tmp2 = vehicle;
                	final int zone = rslLatest.getRSL_ZoneQueuePosition();
                	
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			try {
                				// Joins the non-empty parts with " - ". Example: resource "A", no
                				// vehicle and zone 3 give "A - #3"; resource "A", vehicle "B" and
                				// zone 0 give "A - B". Title and colour errors are logged, not
                				// thrown.
                				mActionBar.setTitle(tmp1 + (tmp1.length() > 0 && tmp2.length() > 0 ? " - " : "") +
                						tmp2 + ((tmp1.length() > 0 || tmp2.length() > 0) && zone > 0 ? " - " : "") +
                						(zone > 0 ? "#" + zone : ""));
                				mActionBar.setTitleColor(rslLatest.getRSL_RST_Id().getColor(getResources()));
                			} catch(Exception e){
                				Util.logError(e);
                			}
                		}
                	});

                }
            }
        }
    }

    /**
     * Tells the adapter to refresh its pages before the activity pauses.
     */
    protected void onPause() {
    	if(mTabsAdapter != null){
    		mTabsAdapter.notifyDataSetChanged();
    	}
        super.onPause();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so while storage permission is held the handover dialog appears
        // each time the screen returns to the foreground.
        changeToOpterDriverAppDialog();
    }
    
    /**
     * With storage write permission, a non-cancelable dialog offers moving to the other driver
     * app, and its OK button starts the handover. Without permission, it is requested once per
     * activity instance; onRequestPermissionsResult then calls this method again.
     */
    private void changeToOpterDriverAppDialog(){
    	String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    	
        if (MainView.hasPermissions(permissions)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.changetooptertitle))
                    .setCancelable(false)
                    .setMessage(getString(R.string.changetooptertext))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            changeToOpterDriverApp();
                        }
                    }).show();
        } else if(!mOpterPermissionRequested) {
			mOpterPermissionRequested = true;
			ActivityCompat.requestPermissions(	this, permissions, CHANGE_TO_OPTER_PERMISSION);
		}
    }
    
    /**
     * Exports the saved connection settings and credentials as an XML file in the public Downloads
     * directory. After a complete write it clears the stored logon information, closes the screen
     * and opens the store page of the receiving app. If writing fails, the partial file is
     * deleted.
     */
    public void changeToOpterDriverApp(){
    	SharedPreferences prefs = getSharedPreferences("Connection", 0);
    	SharedPreferences credentialsPreferences = getApplicationContext().getSharedPreferences("Credentials", 0);
        
        String server = prefs.getString("Server", null);
        String port = prefs.getString("Port", null);
        String https = "false";
        if(prefs.getBoolean("Https", false)){
        	https = "true";
        }
        String path = prefs.getString("Path", "");
        String username = credentialsPreferences.getString("Username", null);
        String password = credentialsPreferences.getString("Password", null);
        
        String saveLogin = "false";
        if(credentialsPreferences.getBoolean("RememberLogin", false)){
        	saveLogin = "true";
        }
        
        // Values are concatenated as they are, so a missing preference appears as the text null.
        String serverLine = "<server>" + server + "</server>";
        String portLine = "<port>" + port + "</port>";
        String httpsLine = "<https>" + https + "</https>";
        String pathLine = "<path>" + path + "</path>";
        String usernameLine = "<usr>" + username + "</usr>";
        String passwordLine = "<pw>" + password + "</pw>";
        String rememberLoginLine = "<remember>" + saveLogin + "</remember>";
    	
    	FileOutputStream fileOutputStream = null;
    	BufferedWriter bWriter;
    	boolean written = false;
    	File configFile = new File(Environment.getExternalStoragePublicDirectory(
    	        Environment.DIRECTORY_DOWNLOADS), "ConfigOpter.xml");
    	try {
        	fileOutputStream = new FileOutputStream(configFile);
        	bWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
        	bWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	bWriter.newLine();
        	bWriter.write("<config>");
        	bWriter.newLine();
        	bWriter.write(serverLine);
        	bWriter.newLine();
        	bWriter.write(portLine);
        	bWriter.newLine();
        	bWriter.write(httpsLine);
        	bWriter.newLine();
        	bWriter.write(pathLine);
        	bWriter.newLine();
        	bWriter.write(usernameLine);
        	bWriter.newLine();
        	bWriter.write(passwordLine);
        	bWriter.newLine();
        	bWriter.write(rememberLoginLine);
        	bWriter.newLine();
        	bWriter.write("</config>");
        	bWriter.newLine();
        	// Closing the writer also closes fileOutputStream. written becomes true only when
        	// every line reached the file.
        	bWriter.close();
        	written = true;
        }catch(FileNotFoundException e){
        	
        }catch (IOException e) {
        	
        }catch(Exception e){
        	
        }finally{
        	if(fileOutputStream != null){
	        	try {
					fileOutputStream.flush();
	        		fileOutputStream.close();
					// Cleanup and the follow-up steps depend on written, so a failed write never
					// logs the user out or leaves the screen.
					if(written){
					LogonInformation.clear(getApplicationContext());
					
	        		runOnUiThread(new Runnable() {
						public void run() {
							MainView.super.finish();
						}
					});
	            	launchMarketIntent("com.opter.driver");
					} else {
						configFile.delete();
					}
					
				} catch (IOException e) {
					// Empty
				}
        	}
        }
    }
    
    /**
     * Depth-first search for files whose names end in "ConfigK2Mobile.xml", from dir down. A
     * successful parse stops only the loop of the directory it was found in; parent levels keep
     * scanning, and each later match that parses overwrites the saved settings. Errors are printed
     * and end the search at that level.
     */
    public void SearchForSettingsFile(File dir) {
        try 
        {
            File listFile[] = dir.listFiles();
            if (listFile != null) 
            {
                for (int i=0; i<listFile.length;i++) 
                {
                    if (listFile[i].isDirectory()) 
                    {
                    	// A directory that cannot be listed returns null and is skipped by the
                    	// check above.
                    	SearchForSettingsFile(listFile[i]);
                    } 
                    else 
                    {
                        if (listFile[i].getName().endsWith("ConfigK2Mobile.xml"))
                        {
                        	if(ParseXmlFile(listFile[i])){
                        		break;
                        	}
                        }
                    }
                }
            }
       } 
       catch (Exception e) 
       {
          e.printStackTrace();
       }
    }
    
    /**
     * Parses one settings file and saves its server, port, https and path through
     * setConnectionProperties. It returns true only when the server is non-empty and those
     * settings are accepted. Any parse or I/O error returns false; the stream is closed in every
     * case.
     */
    private boolean ParseXmlFile(File Settingsfile){
    	FileInputStream ConfigStream = null;
    	try {
        
    		ConfigStream = new FileInputStream(Settingsfile);

        
    		// A SAX reader streams the file through XMLSettingsParser, which collects the values
    		// read afterwards.
    		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    		// Do not resolve external entities from the settings file
    		try {
    			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (Exception e) {}
    	
    		XMLSettingsParser xmlParser = new XMLSettingsParser();
    		reader.setContentHandler(xmlParser);
    		InputSource Source = new InputSource(ConfigStream);
    		reader.parse(Source);

    		String server = xmlParser.get_Server();
    		String port = xmlParser.get_Port();
    		String https = xmlParser.get_Https();
    		String path = xmlParser.get_Path();
        
    		SharedPreferences connectionPreferences = getApplicationContext().getSharedPreferences("Connection", 0);
    	
    		// An empty or missing server is rejected here; setConnectionProperties rejects a
    		// missing or non-numeric port.
    		if(server != null && server.length() > 0){
    			if(setConnectionProperties(server, port, https, path)){
    				return true;
    			}
    		}
    		
    	} catch (Exception e) {e.printStackTrace();}
    	finally {
    		if(ConfigStream != null){
    			try { ConfigStream.close(); } catch (IOException e) {}
    		}
    	}
    	return false;
    }

    /**
     * When bound, with the scan setting allowed (true by default) and the scan tab at index 4
     * present, every key press is also forwarded to that tab's fragment, which must implement
     * OnKeyListener. The fragment's return value is ignored, and normal key handling always
     * follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// mBinding.isBound() is checked first, because the data container is reached through the
    	// bound proxy.
    	if(mBinding.isBound() && Setting.getBoolean(Permission.Scan, mBinding.getServerProxy().getDataContainer().getSettings(), true) && 4 < mTabsAdapter.getCount()) {
    		((OnKeyListener)mTabsAdapter.getItem(4)).onKey(null, KeyEvent.ACTION_DOWN, event);
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(mBinding.isBound() && Setting.getBoolean(Permission.Scan, mBinding.getServerProxy().getDataContainer().getSettings(), true) && 4 < mTabsAdapter.getCount()) {
    		((OnKeyListener)mTabsAdapter.getItem(4)).onKey(null, KeyEvent.ACTION_UP, event);
    	}
    	return super.onKeyUp(keyCode, event);
    }

    /**
     * The selected tab's tag is saved under "tab".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }
    
    /**
     * Checks if the current application has a newer version available.
     * @return <code>False</code> if the latest version is correct, <code>True</code> if the applications needs to be updated.
     */
    private boolean cannotContinueWithoutUpdating() {
        // The mandatory update is checked first; an optional update is considered only when no
        // mandatory one is newer than this app.
        final ServerProxy proxy = mBinding.getServerProxy();

        // Version check
        VersionInformation sVer = proxy.getUpdateTargetVersion();

        // Check for mandatory updates
        if(sVer != null && Util.isTargetVersionNewer(sVer.getMajor(), sVer.getMinor(), sVer.getBuild())){
            // The dialog is built on the UI thread while this thread waits below. Each button and
            // the isFinishing path call notifyAll on mBinding to release the wait. Both buttons
            // close the screen, and result stays true, so the caller returns.
            runOnUiThread(new Runnable(){
                public void run(){
                    mUpdateDialog = new AlertDialog.Builder(MainView.this)
                    .setCancelable(false)
                    .setIcon(R.drawable.k2_48x48)
                    .setTitle(R.string.update_required)
                    .setMessage(R.string.open_market_and_update)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                    	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                            launchMarketIntent(Util.getCurrentPackageName());
                            MainView.super.finish();
                            synchronized(mBinding) {
                                mBinding.notifyAll();
                            }
                        }
                    })
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener(){
                    	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        	MainView.super.finish();
                            synchronized(mBinding) {
                                mBinding.notifyAll();
                            }
                        }
                    })
                    .create();
                    if(!isFinishing()){
                    	mUpdateDialog.show();
                    } else {
                        synchronized(mBinding) {
                            mBinding.notifyAll();
                        }
                    }
                }
            });
            // Blocks the calling thread until a dialog path calls notifyAll. An interrupt is
            // logged and the method goes on with the current result.
            synchronized(mBinding) {
                try {
                    mBinding.wait();
                } catch (InterruptedException e) {
                    Util.logDebug(e);
                }
            }
        } else {
            // An optional update lets the user continue: "later" sets result to false and releases
            // the wait, while "yes" opens the store and closes the screen with result still true.
            VersionInformation sOptVer = proxy.getOptionalUpdateTargetVersion();
            if(sOptVer != null && Util.isTargetVersionNewer(sOptVer.getMajor(), sOptVer.getMinor(), sOptVer.getBuild())){
                runOnUiThread(new Runnable(){
                    public void run(){
                        mUpdateDialog = new AlertDialog.Builder(MainView.this)
                        .setCancelable(false)
                        .setIcon(R.drawable.k2_48x48)
                        .setTitle(R.string.update_optional)
                        .setMessage(R.string.open_market_and_update)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                        	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                                launchMarketIntent(Util.getCurrentPackageName());
                                MainView.super.finish();
                                synchronized(mBinding) {
                                    mBinding.notifyAll();
                                }
                            }
                        })
                        .setNegativeButton(R.string.later, new DialogInterface.OnClickListener(){
                        	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        		// Only this path lets start-up continue after the user has seen an
                        		// update dialog.
                        		MainView.this.result.set(false);
                                synchronized(mBinding) {
                                    mBinding.notifyAll();
                                }
                            }
                        })
                        .create();
                        if(!isFinishing()){
                        	mUpdateDialog.show();
                        } else {
                            synchronized(mBinding) {
                                mBinding.notifyAll();
                            }
                        }
                    }
                });
                synchronized(mBinding) {
                    try {
                        mBinding.wait();
                    } catch (InterruptedException e) {
                        Util.logDebug(e);
                    }
                }
            }
            else {
                // No pending update, so start-up continues.
                this.result.set(false);
            }
        }
        // true means the caller must stop, because the activity is closing for an update.
        return result.get();
    }

    /**
     * Opens the store page of the given package through a market: URI. If no app handles the URI,
     * the exception is ignored and nothing happens.
     */
    private void launchMarketIntent(String apk) {
        try{
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + apk));
            startActivity(intent);
        } catch(Exception e){
        }
    }
    
    /**
     * On each start, the application context is registered with Util again, now with the UI
     * handler. On the device models matched by the Util checks, a bundled scanner profile is
     * copied into place once.
     */
    @Override
    protected void onStart(){
    	super.onStart();
        Util.setApplicationContext(this.getApplicationContext(), mHandler);
        if(Util.isTC55Device() || Util.isZebraTC56Device() || Util.isZebraTC75Device()) {
        	writeDataWedgeFileToAutoimportDirectory();
        } else if(Util.isPanasonicFZN1Device()){
        	writePanasonicFZN1ProfileDBToImportDirectory();
        }
    }
    
    private void writeDataWedgeFileToAutoimportDirectory(){
        
        // On this model and platform version, no profile is written.
        if(Util.isZebraTC75KitKatDevice()){
            return;
        }
        
        int file = R.raw.datawedge;
        
    	// Two of the matched models use a different bundled profile than the first.
    	if(Util.isZebraTC56Device() || Util.isZebraTC75Device()){
    		file = R.raw.dwtc56;	
    	}
    	
    	if(file == 0){
    		return;
    	}
    	
    	SharedPreferences datawedgeConfiguration = getApplicationContext().getSharedPreferences("Datawedge", 0);
        // A flag in the "Datawedge" preferences makes the copy happen only once; the other profile
        // method reads the same key.
        if(datawedgeConfiguration.getBoolean("ConfigurationDone", false)){
            return;
        }
    	InputStream instream = getResources().openRawResource(file);
    	// The profile is written under a temporary name in the device's autoimport folder and
    	// renamed only after the stream is closed, so the final name appears only with the
    	// complete file.
    	File dwDB = new File("/enterprise/device/settings/datawedge/autoimport/", "_datawedge.db");
    	FileOutputStream fileOutputStream = null;
    	
    	
    	// Copies in 16 KiB chunks until read() returns -1 at the end of the raw resource.
    	byte[] buff = new byte[16 * 1024];
        int read;

        try {
        	fileOutputStream = new FileOutputStream(dwDB);

        	while ((read = instream.read(buff)) != -1) {
        		fileOutputStream.write(buff, 0, read);
        	}
        } catch (FileNotFoundException e) {
        	
         } catch (IOException e) {
        	 
         }finally{
        	 try { instream.close(); } catch (IOException e) {}
        	 if(fileOutputStream != null){
	        	 try {
					fileOutputStream.flush();
					fileOutputStream.close();
					dwDB.renameTo(new File("/enterprise/device/settings/datawedge/autoimport/", "datawedge.db"));
		        	// Runs chmod through a shell process to set the mode of the renamed file.
		        	Runtime.getRuntime().exec("chmod 777 /enterprise/device/settings/datawedge/autoimport/datawedge.db");
					Editor editor = datawedgeConfiguration.edit();
			    	// The flag is committed whenever the output file was opened and closing
			    	// worked.
			    	editor.putBoolean("ConfigurationDone", true).commit();
				} catch (IOException e) {
					
				}
        	 }
         }
	}
    
    /**
     * Copies the bundled profile into the scanner app's folder on external storage, creating the
     * folder if needed. It writes under a temporary name and renames the file when done. It is
     * skipped when the shared "ConfigurationDone" flag is already set, and it does nothing when
     * the folder cannot be created.
     */
    private void writePanasonicFZN1ProfileDBToImportDirectory(){
    	SharedPreferences datawedgeConfiguration = getApplicationContext().getSharedPreferences("Datawedge", 0);
        if(datawedgeConfiguration.getBoolean("ConfigurationDone", false)){
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/com.panasonic.mobile.barcodereader/");

        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
        	InputStream instream = getResources().openRawResource(R.raw.k2mobile);
        	File profileDB = new File(Environment.getExternalStorageDirectory() + "/com.panasonic.mobile.barcodereader/", "_k2mobile.db");
        	FileOutputStream fileOutputStream = null;
        	
        	
        	byte[] buff = new byte[16 * 1024];
            int read;

            try {
            	fileOutputStream = new FileOutputStream(profileDB);

            	while ((read = instream.read(buff)) != -1) {
            		fileOutputStream.write(buff, 0, read);
            	}
            } catch (FileNotFoundException e) {
            	
             } catch (IOException e) {
            	 
             }finally{
            	 try { instream.close(); } catch (IOException e) {}
            	 if(fileOutputStream != null){
	            	 try {
	    				fileOutputStream.flush();
	    				fileOutputStream.close();
	    				// Unlike the other profile copy, here the flag is committed only when the
	    				// rename succeeds, so a failed rename makes the next start try again.
	    				if(profileDB.renameTo(new File(Environment.getExternalStorageDirectory() + "/com.panasonic.mobile.barcodereader/", "K2Mobile.db"))){
	    					Editor editor = datawedgeConfiguration.edit();
	    			    	editor.putBoolean("ConfigurationDone", true).commit();
	    				}
	    			} catch (IOException e) {
	    				
	    			}
            	 }
             }
        }
    }
}
