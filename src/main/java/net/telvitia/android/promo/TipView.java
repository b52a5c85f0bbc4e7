/*
 * Shows the tips as a white panel holding a ListView whose TipAdapter is given this view, and
 * turns an install request into a download. installApp copies its arguments into a new AppItem
 * with its AppInfo, DownloadInfo, DownloadFileInfo and AccountInfo, and takes the title from the
 * push stored under the id. It then hands the finished item to the shared NetworkDispatcher.
 */
package net.telvitia.android.promo;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.telvitia.android.app.cache.download.AppInfo;
import net.telvitia.android.app.cache.download.DownloadFileInfo;
import net.telvitia.android.app.cache.download.DownloadInfo;
import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.app.model.AppItem;
import net.telvitia.android.download2.NetworkDispatcher;

/**
 * The tips list: one row per stored push item. Tapping a row installs that app (the same
 * download as the promo page's button) and then tells the listener.
 */
class TipView extends LinearLayout {
    interface Listener {
        void onItemClicked();
    }

    Listener listener;

    TipView(Context context, List items) {
        super(context);
        setBackgroundColor(Color.WHITE);
        ListView list = new ListView(context);
        list.setAdapter(new TipAdapter(items, this));
        // Full width; the list's height wraps its rows.
        addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void installApp(int id, String packageName, String description, String downloadUrl, String fileName,
            String filePath, String login, String userId) {
        AppItem item = new AppItem();
        item.setVisible(true);
        item.setEnabled(true);
        // When no push is stored under the id, the item gets no title here; the description always
        // comes from the argument.
        PromoItem stored = PushStore.loadPushInfo(getContext(), id);
        if (stored != null) {
            item.setTitle(stored.getTitle());
        }
        item.setDescription(description);

        AppInfo appInfo = new AppInfo(packageName, 0);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(downloadUrl);
        appInfo.setDownloadInfo(downloadInfo);
        DownloadFileInfo file = new DownloadFileInfo();
        file.setName(fileName);
        file.setPath(filePath);
        appInfo.setFileInfo(file);
        item.setAppInfo(appInfo);

        AccountInfo account = new AccountInfo();
        account.setLogin(login);
        account.setSessionToken("");
        account.setUserId(userId);
        item.setAccount(account);

        // Dispatch comes last, once the app, download, file and account details are all set on the
        // item.
        NetworkDispatcher.getInstance(getContext()).dispatch(item, null);
    }
}
