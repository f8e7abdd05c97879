/*
 * Document picker that can also add files chosen in the netdisk selection screen. onCreate reads
 * AppSettings.documentItems and, when it is empty and SendMainActivity.mode is 0, opens
 * NetDiskUploadSelectListActivity; the top bar opens it again through BookClickListener. Chosen
 * files are handed in through the static setPendingFiles. onResume then shows a progress dialog
 * and sends refreshMessage to BookHandler, and mergePendingFiles folds the pending files into
 * items and empties the list. onStartLoading clears every selection, and onStopLoading commits the
 * selected documents and their size to SendDataCenter under DOCUMENT.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrelor.android.netdisk.model.FileItem;
import com.zalrelor.android.netdisk.util.ProgressDialogManager;
import com.qihoo360.mobilesafe.businesscard.ScanConfig;
import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.NetDiskUploadSelectListActivity;
import com.qihoo360.transfer.ui.activity.SendMainActivity;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.activity.adapter.FileAdapter;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookFragment extends AbsFileListFragment {

    FileAdapter bookAdapter;

    private int savedPosition = 0;
    private boolean keepState = false;
    List items;
    ImageView loadingView = null;
    /**
     * The message code onResume sends to the handler when netdisk files are waiting to be merged.
     */
    int refreshMessage = 1001;

    /**
     * Static, so it is shared by every instance: setPendingFiles replaces it, onCreate resets it,
     * and mergePendingFiles empties it.
     */
    static ArrayList pendingNetdiskFiles;

    Handler handler = new BookHandler(this);
    private String currentPath = "";
    private String selectPath = "/";
    private String rootPath = "/";

    /**
     * Static entry point for the helper classes to reach the private launcher.
     */
    static void showNetdiskSelect(BookFragment fragment, String path) {
        fragment.openNetdiskSelect(path);
    }

    private void openNetdiskSelect(final String path) {
        Intent intent = new Intent(TransferApplication.getInstance().getApplicationContext()
                , NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", path);
        intent.putExtra("SELECTPATH", selectPath);
        intent.putExtra("ROOTPATH", rootPath);
        // Started through the fragment, so the result comes back to this fragment under request
        // code 100.
        startActivityForResult(intent, 100);
    }

    public static void setPendingFiles(ArrayList files) {
        // A new ArrayList is built, so later clearing of the pending list does not touch the
        // caller's list.
        pendingNetdiskFiles = new ArrayList(files);
    }

    /**
     * Each pending file already listed is selected. Otherwise it is appended as a selected
     * DocumentItem unless its name holds an unsupported keyword. The merged list then goes to
     * setItems.
     */
    static void mergePendingFiles(BookFragment fragment) {
        // Counts the files rejected by the keyword check; the count is shown in a toast after the
        // loop.
        int skippedCount = 0;
        for (FileItem file : (ArrayList<FileItem>) pendingNetdiskFiles) {
            // select the entry if the file is already listed
            boolean found = false;
            // fragment.items must be non-null; onResume creates an empty list before asking for a
            // merge. Paths are compared case-sensitively here.
            for (MediaEntry entry : (List<MediaEntry>) fragment.items) {
                if (entry.getPath().equals(file.getPath())) {
                    entry.setSelected(true);
                    found = true;
                    break;
                }
            }
            // files whose name contains an unsupported keyword are skipped
            boolean supported = true;
            // Runs even for files already found, so a listed file whose name matches a keyword
            // stays selected but is still counted in skippedCount.
            Iterator keywords = ScanConfig.tempFileNameSet.iterator();
            while (keywords.hasNext()) {
                String keyword = (String) keywords.next();
                // The file name is lowercased before the substring test, so a name such as "A.TMP"
                // is checked as "a.tmp".
                if (file != null && file.getName().toLowerCase().length() > 0
                        && file.getName().toLowerCase().contains(keyword)) {
                    skippedCount++;
                    supported = false;
                    break;
                }
            }
            // Only new files that pass the keyword check are appended, already selected.
            if (supported && !found) {
                DocumentItem document = new DocumentItem();
                document.setPath(file.getPath());
                document.setName(file.getName());
                document.setSelected(true);
                document.setSize(file.getSize());
                document.setExt(com.qihoo360.transfer.util.FileUtils2.getFileExtension(file.getPath()));
                fragment.items.add(document);
            }
        }
        if (skippedCount > 0) {
            Toast.makeText(TransferApplication.getInstance().getApplicationContext(),
                    String.format(TransferApplication.getInstance().getString(R.string.netdisk_files_unsupported),
                            Integer.valueOf(skippedCount)), Toast.LENGTH_SHORT).show();
        }
        // setItems also stores the merged list in AppSettings and stops the spinner.
        fragment.setItems(fragment.items);
        // Emptied so the next resume does not merge the same files again.
        pendingNetdiskFiles.clear();
    }

    @Override
    public final BusinessCardBaseAdapter createAdapter(Context context) {
        bookAdapter = new FileAdapter(context);
        return bookAdapter;
    }

    @Override
    public final void onCountChanged(int count) {
        super.onCountChanged(count);
        // Any partial count clears the shared documents flag; an equal count leaves it unchanged.
        if (this.items != null && count != this.items.size()) {
            AppSettings.getInstance().documentsAllSelected = false;
        }
    }

    /**
     * Stops the loading spinner if the view exists. this.items is not updated here, so
     * onCountChanged compares against the list field as it stands.
     */
    public final void setItems(List items) {
        bookAdapter.setItems(items);
        AppSettings.getInstance().documentItems = items;

        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void refreshAdapter() {
        if (null != this.bookAdapter) {
            this.bookAdapter.selectAll();
            // Sets the shared flag that onCountChanged clears on a partial count.
            AppSettings.getInstance().documentsAllSelected = true;
        }
    }

    @Override
    public final void onStartLoading() {
        if (bookAdapter != null) {
            bookAdapter.deselectAll();
            AppSettings.getInstance().documentsAllSelected = false;
        }
    }

    @Override
    public final void onStopLoading() {
        // The list and the size are both read from the adapter's current selection.
        ArrayList<MediaEntry> documents = bookAdapter.getSelectedCardsAndFlag();
        SendDataCenter.getInstance().setData(FileCategory.DOCUMENT, documents);
        SendDataCenter.getInstance().setSize(FileCategory.DOCUMENT, bookAdapter.getSelectedSize());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = AppSettings.getInstance().documentItems;
        // Opens netdisk selection once on creation when no documents are cached and the send mode
        // is 0.
        if ((items == null || items.size() <= 0) && SendMainActivity.mode == 0) {
            openNetdiskSelect("/NetdiskLocalRootPath");//跳到网盘中
        }
        // Reset on each creation, so files left pending by an earlier instance are dropped.
        pendingNetdiskFiles = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_grid_document, container, false);
        initGridView();

        LinearLayout relativeButton = (LinearLayout) rootView.findViewById(R.id.top_bar_net_title_id);
        relativeButton.setOnClickListener(new BookClickListener(this));


        rootView.setBackgroundColor(Color.WHITE);
        loadingView = (ImageView) rootView.findViewById(R.id.loading);

        // An empty cache starts a BookLoadTask; otherwise the saved count and list are restored.
        if (items == null || items.size() == 0) {
            new BookLoadTask(this, this).execute();
        } else {

            bookAdapter.setSelectedCount(savedPosition);
            bookAdapter.setItems(items);
            bookAdapter.notifyDataSetChanged();
        }

        // When every entry is already selected, selectAll runs again so
        // AppSettings.documentsAllSelected is set too.
        if (isAllSelected()) {
            refreshAdapter();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!keepState) {
            // Stores the adapter's list, with selection flags, for the next instance.
            AppSettings.getInstance().documentItems = bookAdapter.getItems();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (bookAdapter != null) {

            MediaEntry entry = bookAdapter.getCard(position);
            entry.setSelected(!entry.isSelected());
            // The counter follows the new state so the host's selection count stays right.
            if (entry.isSelected())
                bookAdapter.incrementSelected();
            else
                bookAdapter.decrementSelected();
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read because setItems and onDestroy keep the current list in AppSettings rather than
        // in this field.
        items = AppSettings.getInstance().documentItems;
        if (pendingNetdiskFiles != null && pendingNetdiskFiles.size() > 0) {
            // An empty list gives the merge somewhere to append new files.
            if (items == null) {
                items = new ArrayList();
            }
            ProgressDialogManager.getInstance().showLoading(this.getActivity(), R.string.download_loading);
            handler.sendEmptyMessage(refreshMessage);
        }
        Handler hander = new Handler();
        // The Handler belongs to the thread running onResume, so BookRefreshRunnable runs there
        // 1.5 seconds later.
        hander.postDelayed(new BookRefreshRunnable(this), 1500);
    }
}
