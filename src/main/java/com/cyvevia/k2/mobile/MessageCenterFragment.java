package com.cyvevia.k2.mobile;

import Event.ChangeListEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.FreeTextMessage;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

/**
 * Chat tab: it shows the free-text messages held by the bound service, updates the tab badge and
 * sends new messages.
 */
public class MessageCenterFragment extends ListFragment implements FragmentFocus {
    private CommunicationBinding mBinding = new CommunicationBinding();
    private MessageAdapter mAdapter;
    private ArrayList<FreeTextMessage> mMessages = new ArrayList<FreeTextMessage>();
    private TabsAdapter mTabsAdapter;
    private String mTag;
    private ViewPager mViewPager;
    private EditText mOutEditText;
    private Button mSendButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The tag names this tab in the TabsAdapter badge calls.
            mTag = args.getString("Tag");
        }
        mAdapter = new MessageAdapter(getActivity(), R.layout.message, R.id.messagetext, mMessages);
        setListAdapter(mAdapter);

        // Every change list from the service reloads the whole message list.
        mBinding.doBindService(getActivity(), new SimpleEventListener<EventObject>() {
            @Override
            public void handleEvent(EventObject eo) {
                onServiceBound();
            }
        }, new SimpleEventListener<ChangeListEventObject>() {
            @Override
            public void handleEvent(ChangeListEventObject eto) {
                onNewChanges(eto);
            }
        }, null);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupChat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes that the container is the ViewPager and that its adapter is a TabsAdapter; any
        // other parent fails on the cast.
        ViewPager viewpager = (ViewPager) container;

        TabsAdapter tabsadapter = (TabsAdapter) viewpager.getAdapter();

        mViewPager = viewpager;
        mTabsAdapter = tabsadapter;

        View v = inflater.inflate(R.layout.messagecenter, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item focus is on so that rows can hold focusable views; unconfirmed rows make their text
        // non-focusable, so the click still reaches this listener.
        getListView().setItemsCanFocus(true);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreeTextMessage ftm = mMessages.get(position);
                // Mark as read
                ProgressBar pb = (ProgressBar) view.findViewById(R.id.messageprogressbar);
                TextView tv = (TextView) view.findViewById(R.id.messagereadtv);
                // Only unconfirmed received messages are marked. The progress bar stays until a
                // later reload rebuilds the row with the confirmed state.
                if (!ftm.getFTM_Confirmed() && ftm.getFTM_Outgoing()) {
                    tv.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    Intent intent = new Intent("fleet101.k2.mobile.markasread");
                    intent.putExtra("ftm_id", ftm.getFTM_Id());
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    private void onNewChanges(ChangeListEventObject eto) {
        loadMessages();
    }

    private void loadMessages() {
        // Skipped when the fragment is detached or the activity is closing, because the change
        // event may arrive after either.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The update is posted to the UI thread because mMessages backs the adapter and the
            // change event may come from another thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mMessages.clear();
                    Util.logInformation("loadMessages");
                    int count_unread = 0;
                    ObjectList<FreeTextMessage> l = mBinding.getServerProxy().getDataContainer().getFreeTextMessages();
                    // Locks the service's list while copying so it is not changed mid-copy.
                    synchronized (l) {
                        mMessages.addAll(l);
                        for (int m = 0; m < mMessages.size(); m++) {
                            // Count unread incoming messages
                            FreeTextMessage ftm = (FreeTextMessage) mMessages.get(m);
                            // Unread means a received message (outgoing flag set) that is not yet
                            // confirmed.
                            if (!ftm.getFTM_Confirmed() && ftm.getFTM_Outgoing()) {
                                count_unread++;
                            }
                        }
                    }

                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        Util.logError(e);
                    }

                    int display_count;
                    // Example: 5 messages with 2 unread gives badge 2, highlighted; with 0 unread
                    // it gives badge 5, not highlighted.
                    if (count_unread > 0) {
                        display_count = count_unread;
                    } else {
                        display_count = mMessages.size();
                    }
                    try {
                        mTabsAdapter.setBadgeCount(mTag, display_count, (count_unread > 0 ? true : false));
                    } catch (NullPointerException e) {
                        Util.logError(e);

                        try {
                            // Falls back to the pager's current adapter when the cached one is
                            // null.
                            mTabsAdapter = (TabsAdapter) mViewPager.getAdapter();
                            mTabsAdapter.setBadgeCount(mTag, display_count, (count_unread > 0 ? true : false));
                        } catch (NullPointerException ne) {
                            Util.logError(ne);
                        }
                    }

                    Util.logInformation("Items in list: " + mMessages.size());
                }
            });
        }
    }

    private void setupChat() {
        // Set up the compose field and the send button
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Initialize the compose field with a listener for the return key
                mOutEditText = (EditText) getActivity().findViewById(R.id.edit_text_out);
                mOutEditText.setOnEditorActionListener(mWriteListener);

                mSendButton = (Button) getActivity().findViewById(R.id.button_send);
                mSendButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Send a message using content of the edit text widget
                        TextView view = (TextView) getActivity().findViewById(R.id.edit_text_out);
                        String message = view.getText().toString().trim();
                        // Blank or whitespace-only input is not sent.
                        if (message.length() == 0) {
                            return;
                        }
                        sendMessage(message, null);
                        // Need to clear the message out after sending
                        view.setText("");
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mOutEditText.getWindowToken(), 0);
                    }
                });
            }
        });
    }

    // The action listener for the EditText widget, to listen for the return key
    private TextView.OnEditorActionListener mWriteListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // If the action is a key-up event on the return key, send the message
                    if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                        String message = view.getText().toString();
                        sendMessage(message, null);
                    }
                    return true;
                }
            };

    private void sendMessage(String message, Shipment shipment) {
        // Send the message for transmission
        mBinding.getServerProxy().sendFreeTextMessage(message, shipment);
        //Re-populate the list view
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only redraws the rows; mMessages itself is refilled only by loadMessages.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // Called once the communication service is bound
    protected void onServiceBound() {
        loadMessages();
    }

    private class MessageAdapter extends ArrayAdapter<FreeTextMessage> {

        private List<FreeTextMessage> items;
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        public MessageAdapter(Context context, int resource,
                              ArrayList<FreeTextMessage> items2) {
            super(context, resource, items2);
            items = items2;
        }

        public MessageAdapter(Context context, int resource,
                              int textViewResourceId, List<FreeTextMessage> items) {
            super(context, resource, textViewResourceId, items);
            this.items = items;
        }

        public MessageAdapter(Context context, int resource,
                              List<FreeTextMessage> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates R.layout.message and puts the message's toString into
            // R.id.messagetext.
            View v = super.getView(position, convertView, parent);
            final FreeTextMessage ftm = items.get(position);
            if (ftm != null) {
                // The row root must be a RelativeLayout with a GradientDrawable background.
                // mutate() keeps each row's colour from changing the drawable other rows share.
                final RelativeLayout layout = (RelativeLayout) v;
                final TextView tt = (TextView) v.findViewById(R.id.messagetext);
                final TextView read = (TextView) v.findViewById(R.id.messagereadtv);
                final ProgressBar pb = (ProgressBar) v.findViewById(R.id.messageprogressbar);
                // Rows are recycled, so the progress bar, focusability and read label are set
                // again on every call.
                pb.setVisibility(View.GONE);
                tt.setFocusable(true);
                if (ftm.getFTM_Outgoing()) {
                    // Received
                    if (ftm.getFTM_Confirmed()) {
                        // Received/Confirmed
                        ((GradientDrawable) layout.getBackground().mutate()).setColor(Color.argb(128, 255, 126, 0));
                        read.setVisibility(View.GONE);
                    } else {
                        // Not Confirmed
                        ((GradientDrawable) layout.getBackground().mutate()).setColor(Color.argb(128, 255, 225, 53));
                        tt.setFocusable(false);
                        read.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Sent
                    int color = getResources().getColor(R.color.grey);
                    ((GradientDrawable) layout.getBackground().mutate()).setColor(color);
                    read.setVisibility(View.GONE);
                }
                String received = getString(R.string.received);
                String sent = getString(R.string.sent);
                // The outgoing flag marks received messages, so it selects the "received" label.
                String msg_type = (ftm.getFTM_Outgoing() ? received : sent) + " ";
                // The sender part is left out when the name is empty.
                String msg_from = (ftm.getFTM_FTM_FirstAndLastName().length() == 0 ? "" : (" " + getString(R.string.from) + ": " + ftm.getFTM_FTM_FirstAndLastName()));
                final TextView time = (TextView) v.findViewById(R.id.time);
                if (ftm.getFTM_Created() != null) {
                    time.setText(msg_type + format.format(ftm.getFTM_Created()) + msg_from);
                } else {
                    time.setText("-");
                }
                final int darkred = Color.argb(213, 94, 0, 0);
                time.setTextColor(ColorStateList.valueOf(darkred));
            }
            return v;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        mBinding.doUnbindService();
    }

    @Override
    public void onFocus() {
        // move focus to the edit field
        mOutEditText.requestFocus();
    }


}
