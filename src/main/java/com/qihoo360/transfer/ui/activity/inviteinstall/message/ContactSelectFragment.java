/*
 * Shows the device contacts in a pinned-header list, with a side letter bar that jumps to sections
 * and a floating letter overlay window. onCreateView builds the list and adds a hidden progress
 * view to the activity. It then asks ContactLoader for contacts, binding them at once or showing
 * the empty view, and adds the overlay to the WindowManager; onDetach removes it again.
 * bindContacts preselects the numbers given in the activity's "selected_phone" extra.
 * sendInvitation passes the numbers of the adapter's selected items, with the text, to
 * ContactLoader.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class ContactSelectFragment extends Fragment implements LetterSelectionListener {

    private static final String TAG = ContactSelectFragment.class.getSimpleName();

    private static Collator collator = Collator.getInstance(Locale.CHINA);

    PinnedHeaderListView listView;

    TextView letterOverlay;

    private View progressView;

    private RightSideLetterBar letterBar;
    
    View emptyView;

    ContactListAdapter adapter;

    /**
     * onLetterReleased posts it with a 300 ms delay; onLetterPressed cancels a pending post when
     * the letter maps to a section.
     */
    HideLetterRunnable hideLetterRunnable;

    View contentView;

    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The overlay is a separate window added in onCreateView; it must be removed here or it
        // stays attached after the fragment is gone.
        wm.removeView(letterOverlay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_select_fragment, container, false);

        listView = (PinnedHeaderListView) view.findViewById(R.id.listView);
        // Inflated without a parent and added to the activity at full size; it starts hidden, and
        // bindContacts makes it the list's empty view when there are no contacts.
        progressView = inflater.inflate(R.layout.contact_select_progress_bar, null, false);
        getActivity().addContentView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        progressView.setVisibility(View.GONE);
        letterBar = (RightSideLetterBar) view.findViewById(R.id.letterBar);
        letterBar.setOnLetterChangeListener(this);
        letterBar.setVisibility(View.GONE);

        emptyView = view.findViewById(R.id.emptyView);

        adapter = new ContactListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new LetterScrollListener(this));

        // A null or empty result shows the empty view instead of binding; the callback passed in
        // is the loader's other route for delivering data.
        ArrayMap sortedContacts = ContactLoader.getInstance(getActivity()).load(new ContactsLoadCallback(this));
        if (sortedContacts != null && !sortedContacts.isEmpty()) {

            bindContacts(sortedContacts);
        } else {

            emptyView.setVisibility(View.VISIBLE);
        }

        letterOverlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
        float density = getActivity().getResources().getDisplayMetrics().density;
        // A 60 dp square placed at x 60 dp and y -150 dp. At density 2 that is 120 by 120 px at
        // offset (120, -300). The flags keep the window from taking touches or focus, so input
        // still reaches the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                (int) (60 * density),
                (int) (60 * density),
                (int) (60 * density),
                -(int) (150 * density),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(letterOverlay, lp);
        letterOverlay.setVisibility(View.GONE);

        hideLetterRunnable = new HideLetterRunnable(this);

        contentView = view;
        return view;
    }

    final void bindContacts(Map sortedContacts) {
        // Does nothing while no activity is attached, since the intent read below comes from it.
        if (getActivity() != null) {
            emptyView.setVisibility(View.GONE);
            HashSet<String> selectedPhones = new HashSet<String>();
            Intent data = getActivity().getIntent();
            if (data != null) {
                String[] selected = data.getStringArrayExtra("selected_phone");
                if (selected != null && selected.length > 0) {
                    for (int i = 0; i < selected.length; i++) {
                        selectedPhones.add(selected[i]);
                    }
                }
            }

            // With contacts the letter bar is shown; with none, the progress view becomes the
            // list's empty view.
            if (sortedContacts != null && sortedContacts.size() > 0) {
                letterBar.setVisibility(View.VISIBLE);
                listView.setEmptyView(null);
            } else {
                listView.setEmptyView(progressView);
            }

            adapter.setData(sortedContacts);
            adapter.setPreselected(selectedPhones);
            // Invalidating, rather than notifying a change, makes the list rebuild fully from the
            // new data.
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public final void onLetterPressed(String letter) {
        // An empty adapter has no sections to jump to, so the overlay stays hidden.
        if (adapter.getCount() == 0) {
            return;
        }
        letterOverlay.setVisibility(View.VISIBLE);
        letterOverlay.setText(letter);
        // A result of -1 means no section for the letter; the overlay still shows the letter but
        // the list does not move.
        int position = adapter.getPositionForLetter(letter);
        if (position != -1) {
            handler.removeCallbacks(hideLetterRunnable);
            listView.setSelection(position);
        }
    }

    @Override
    public final void onLetterMoved(String letter) {
        if (adapter.getCount() == 0) {
            return;
        }
        letterOverlay.setVisibility(View.VISIBLE);
        letterOverlay.setText(letter);
        int position = adapter.getPositionForLetter(letter);
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public final void onLetterReleased() {
        // The overlay lingers for 300 ms after release before the runnable runs.
        handler.postDelayed(hideLetterRunnable, 300);
    }

    public final TreeSet getSelectedContacts() {
        return adapter.getSelected();
    }

    public final void sendInvitation(String content) {
        // Numbers follow the TreeSet's iteration order; a null set sends an empty array.
        TreeSet<ContactItem> selected = adapter.getSelected();
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        if (selected != null) {
            for (ContactItem item : selected) {
                phoneNumbers.add(item.number);
            }
        }
        ContactLoader.sendInvitation(phoneNumbers.toArray(new String[phoneNumbers.size()]), content, getActivity());
    }

}
