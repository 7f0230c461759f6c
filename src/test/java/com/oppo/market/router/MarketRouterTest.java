package com.oppo.market.router;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketRouterTest {
    /**
     * M is the market package name; SVC is the prefix of the pre-download service's start and
     * cancel actions.
     */
    private static final String M = "com.oppo.market", SVC = "com.oppo.market.service.pre_download.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication sa = shadowOf(app);
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Installs the market at the given version code with a Main activity that resolves VIEW links
     * on both schemes and the detail and MAIN actions.
     */
    private void market(int version) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = M;
        p.versionCode = version;
        pm.installPackage(p);
        ComponentName c = new ComponentName(M, "Main"), s = new ComponentName(M, "PreDown");
        pm.addActivityIfNotPresent(c);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW), main = new IntentFilter(Intent.ACTION_MAIN);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("softmarket");
        links.addDataScheme("market");
        main.addAction(DownloadLauncher.ACTION_DETAIL);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, links);
        pm.addIntentFilterForActivity(c, main);
        // Only version 4550 gets the pre-download service, so it is the only tier whose /predown
        // goes to a service here.
        if (version == 4550) {
            pm.addServiceIfNotPresent(s);
            IntentFilter f = new IntentFilter(SVC + "start");
            f.addAction(SVC + "cancel");
            pm.addIntentFilterForService(s, f);
        }
    }

    /**
     * Builds a request from a path and alternating key and value arguments, so kv must have an
     * even length.
     */
    private static Map<String, Object> req(String path, Object... kv) {
        Map<String, Object> m = new HashMap<>();
        m.put("path", path);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Sends the request through the async or the sync entry point, so each case can be run against
     * both.
     */
    private boolean go(boolean async, Map<String, Object> r) {
        return async ? MarketRouter.handleUriAsync(app, r) : MarketRouter.handleUri(app, r);
    }

    @Test
    public void softmarketLinksFollowTier() throws Exception {
        // Pairs of request path and the host expected in the resulting link, such as /dt and
        // market_appdetail.
        String[] paths = {"/dt", "market_appdetail", "/search", "market_search_result", "/home", "market_mainmenu",
                "/web", "market_latestact", "/predown", "market_predownload"};
        // Versions run from newest to oldest on the same package manager, with market() installing
        // each new version code in turn.
        for (int v : new int[] {5100, 4600, 4550}) {
            market(v);
            for (boolean async : new boolean[] {false, true}) {
                for (int i = 0; i < paths.length; i += 2) {
                    // Numbers and a boolean are passed for some keys to check that the router
                    // writes them into the link's query as text.
                    Map<String, Object> r = req(paths[i], "pid", "7", "pkg", "a.b", "start_download", true, "gb", 1,
                            "enter_id", 5, "operator", "op", "match_type", "mt", "ext_module", "x", "url", "u", "app_name", "n");
                    // Only /predown (i == 8) below 4600 goes to the service: with v = 4550 and i =
                    // 8 no activity starts, and pid "7" arrives as the long extra out_pid.
                    boolean pre = v < 4600 && i == 8;
                    assertTrue(go(async, r));
                    Intent it = sa.getNextStartedActivity();
                    if (pre) {
                        assertNull(it);
                        Intent s = sa.getNextStartedService();
                        assertEquals(SVC + "start", s.getAction());
                        assertEquals(M, s.getPackage());
                        assertEquals(7L, s.getLongExtra("out_pid", 0));
                        continue;
                    }
                    Uri u = it.getData();
                    String p = u.getQueryParameter("params");
                    assertEquals(paths[i + 1], u.getHost());
                    assertEquals(async ? null : M, it.getPackage());
                    // gb is copied into its own query parameter on every path except /predown.
                    assertEquals(i == 8 ? null : "1", u.getQueryParameter("gb"));
                    // Below 4600 the operator is a plain &out_operator pair; from 4600 it sits
                    // inside enter_params as out_operator#op.
                    assertTrue(p, p.contains(v < 4600 ? "&out_operator=op" : "enter_params=out_operator#op"));
                    // Every path except /home (i == 4) carries out_intent_from=1608.
                    assertEquals(i != 4, p.contains("out_intent_from=1608"));
                    // The full /dt params fix the key order: pid, package, start_download, intent
                    // source and enter_id, then either plain operator and match type or
                    // enter_params joined by ^ plus cpd_params with Ext-Module.
                    if (i == 0) {
                        assertEquals("out_pid=7&out_package_name=a.b&out_start_download=true&out_intent_from=1608&enter_id=5&"
                                + (v < 4600 ? "out_operator=op&out_match_type=mt"
                                        : "enter_params=out_operator#op^out_match_type#mt&cpd_params=Ext-Module#x"), p);
                    }
                }
            }
        }
        // action_type 2 makes /predown send the cancel action instead of start.
        assertTrue(MarketRouter.handleUri(app, req("/predown", "action_type", "2")));
        assertEquals(SVC + "cancel", sa.getNextStartedService().getAction());
        // With the service removed, /predown returns false and starts nothing, even though the
        // market is still installed.
        pm.removeService(new ComponentName(M, "PreDown"));
        assertFalse(MarketRouter.handleUri(app, req("/predown")));
        assertNull(sa.getNextStartedService());
    }

    @Test
    public void oldOrMissingMarketFallsBack() throws Exception {
        for (boolean async : new boolean[] {false, true}) {
            for (String path : new String[] {"/dt", "/search", "/home", "/predown", "/web"}) {
                // No market is installed yet, so every path fails through both entry points and
                // nothing is started.
                assertFalse(go(async, req(path, "pid", 7, "pkg", "a.b", "app_name", "n", "action_type", 0)));
            }
        }
        assertNull(sa.getNextStartedActivity());
        assertNull(sa.getNextStartedService());
        // Version 390 is below both link tiers.
        market(390);
        // At this tier /dt with a pid becomes an explicit ACTION_DETAIL intent: pid 7L stays a
        // long extra, the string gb "1" becomes int 1, and the source is 1609 instead of 1608.
        assertTrue(MarketRouter.handleUri(app, req("/dt", "pid", 7L, "gb", "1", "enter_id", "6")));
        Intent it = sa.getNextStartedActivity();
        assertEquals(DownloadLauncher.ACTION_DETAIL, it.getAction());
        assertEquals(M, it.getPackage());
        assertEquals(7L, it.getLongExtra("out_pid", 0));
        assertEquals(1, it.getIntExtra("gb", 0));
        assertEquals(1609, it.getIntExtra("out_intent_from", 0));
        assertTrue(MarketRouter.handleUriAsync(app, req("/dt", "pkg", "a.b", "start_download", "true")));
        it = sa.getNextStartedActivity();
        assertEquals("market://details?id=a.b", it.getDataString());
        assertTrue(it.getBooleanExtra("out_start_download", false));
        // Search builds its query from app_name.
        assertTrue(MarketRouter.handleUri(app, req("/search", "app_name", "n", "pkg", "a.b")));
        assertEquals("market://search?q=n", sa.getNextStartedActivity().getDataString());
        assertTrue(MarketRouter.handleUri(app, req("/home")));
        assertEquals(Intent.ACTION_MAIN, sa.getNextStartedActivity().getAction());
        // At this tier /dt with neither pid nor pkg, /predown and /web all return false and start
        // nothing.
        assertFalse(MarketRouter.handleUri(app, req("/dt")));
        assertFalse(MarketRouter.handleUri(app, req("/predown", "pkg", "a.b")));
        assertFalse(MarketRouter.handleUri(app, req("/web", "url", "u")));
        assertNull(sa.getNextStartedActivity());
    }
}
