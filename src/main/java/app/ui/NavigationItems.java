/*
 * Builds, at class initialization, a fixed list of five menu entries. Each entry pairs a string
 * key with a string resource and an outlined Material icon. The list holds the entries in the
 * order written: home, bookmark, history, iptv and then settings.
 */
package app.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.BookmarksKt;
import androidx.compose.material.icons.outlined.HistoryKt;
import androidx.compose.material.icons.outlined.HomeKt;
import androidx.compose.material.icons.outlined.SettingsKt;
import androidx.compose.material.icons.outlined.TvKt;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.List;

import kotlin.collections.CollectionsKt;

@StabilityInferred(parameters = 0)
public final class NavigationItems {
    public static final List<MenuItemData> items;

    static {
        // outlined is assigned inside the first entry's arguments and then read by the next four.
        // Array initializer elements are evaluated left to right, so it is set before those reads.
        Icons.Outlined outlined;
        items = CollectionsKt.listOf(new MenuItemData[]{
                new MenuItemData("home", StringResources.nav_home, HomeKt.getHome(outlined = Icons.Outlined.INSTANCE)),
                new MenuItemData("bookmark", StringResources.nav_bookmark, BookmarksKt.getBookmarks(outlined)),
                new MenuItemData("history", StringResources.nav_history, HistoryKt.getHistory(outlined)),
                new MenuItemData("iptv", StringResources.nav_iptv, TvKt.getTv(outlined)),
                new MenuItemData("settings", StringResources.nav_settings, SettingsKt.getSettings(outlined))
        });
    }
}
