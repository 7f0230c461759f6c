package com.oppo.market.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oppo.market.UriRequest;
import com.oppo.market.params.DetailParams;
import com.oppo.market.params.HomeParams;
import com.oppo.market.params.PreDownloadParams;
import com.oppo.market.params.SearchParams;
import com.oppo.market.params.WebParams;

import java.util.List;
import java.util.Map;

public final class MarketRouter {
	/**
	 * Chosen by the public entry points: handleUri passes MODE_PRIMARY and handleUriAsync passes
	 * MODE_SECONDARY.
	 */
	private static final int MODE_PRIMARY = 0;
	private static final int MODE_SECONDARY = 1;

	// Maps an enter id to the market's out_intent_from code; unknown ids map to 1607
	private static int getIntentFrom(String enterId) {
		// Example: "6" gives 1609, and a null enter id fails every equals check and gets 1607.
		int intentFrom;
		if ("4".equals(enterId)) {
			intentFrom = 1607;
		} else if ("6".equals(enterId)) {
			intentFrom = 1609;
		} else if ("8".equals(enterId)) {
			intentFrom = 1611;
		} else if ("7".equals(enterId)) {
			intentFrom = 1610;
		} else if ("5".equals(enterId)) {
			intentFrom = 1608;
		} else {
			intentFrom = 1607;
		}
		return intentFrom;
	}

	private static String buildHomeUri(Context context, HomeParams homeparams) {
		// Only the exact string "1" sets gb to 1; null or any other value gives 0, and the same
		// rule applies in every builder below.
		int gb = "1".equals(homeparams.getGb()) ? 1 : 0;
		String enterId = homeparams.getEnterId();
		String operator = homeparams.getOperator();
		String uri = "";
		// Markets below version 4550 fail both checks and leave uri empty.
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				// Before 4600 the operator is passed as a plain out_operator pair. From 4600 it is
				// nested inside enter_params as "out_operator#value".
				// The whole params string is encoded once, so its '&' and '=' stay inside a single
				// params query value.
				String params = Uri.encode("enter_id=" + enterId + "&out_operator=" + operator);
				uri = "softmarket://market_mainmenu?params=" + params + "&gb=" + gb;
			}
		} else {
			// Example: enter id 5 and operator x give
			// params=enter_id%3D5%26enter_params%3Dout_operator%23x after Uri.encode.
			String params = Uri.encode("enter_id=" + enterId + "&enter_params=out_operator#" + operator);
			uri = "softmarket://market_mainmenu?params=" + params + "&gb=" + gb;
		}
		return uri;
	}

	private static String buildPreDownloadUri(Context context, PreDownloadParams predownloadparams) {
		String uri = "";
		// Only markets from 4600 on get a pre-download URI; the builder receives the action type
		// reduced to 0 or 1 and the intent-from code derived from the enter id.
		if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			int actionType = predownloadparams.getActionType() != 0 ? 1 : 0;
			String enterId = predownloadparams.getEnterId();
			uri = PreDownloadUriBuilder.build(predownloadparams.getPid(), predownloadparams.getPackageName(), actionType,
					enterId, predownloadparams.getOperator(), predownloadparams.getMatchType(), getIntentFrom(enterId));
		}
		return uri;
	}

	private static String buildDetailUri(Context context, DetailParams detailparams) {
		int gb = "1".equals(detailparams.getGb()) ? 1 : 0;
		long pid = detailparams.getPid();
		String packageName = detailparams.getPackageName();
		boolean startDownload = detailparams.isStartDownload();
		String enterId = detailparams.getEnterId();
		String operator = detailparams.getOperator();
		String matchType = detailparams.getMatchType();
		int intentFrom = getIntentFrom(enterId);
		String uri = "";
		if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			// A non-empty match type is chained into enter_params with '^', so operator op and
			// match type 2 give enter_params=out_operator#op^out_match_type#2; an empty one adds
			// nothing.
			String matchTypeParam = ActivityLauncher.isEmpty(matchType) ? "" : "^out_match_type#" + matchType;
			String params = "out_pid=" + pid + "&out_package_name=" + packageName + "&out_start_download=" + startDownload
					+ "&out_intent_from=" + intentFrom + "&enter_id=" + enterId + "&enter_params=out_operator#" + operator
					+ matchTypeParam + "&cpd_params=Ext-Module#" + detailparams.getExtModule();
			uri = "softmarket://market_appdetail?params=" + Uri.encode(params) + "&gb=" + gb;
		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
			String params = "out_pid=" + pid + "&out_package_name=" + packageName + "&out_start_download=" + startDownload
					+ "&out_intent_from=" + intentFrom + "&enter_id=" + enterId + "&out_operator=" + operator
					+ "&out_match_type=" + matchType;
			uri = "softmarket://market_appdetail?params=" + Uri.encode(params) + "&gb=" + gb;
		}
		return uri;
	}

	private static String buildSearchUri(Context context, SearchParams searchparams) {
		int gb = "1".equals(searchparams.getGb()) ? 1 : 0;
		String appName = searchparams.getAppName();
		String packageName = searchparams.getPackageName();
		boolean startDownload = searchparams.isStartDownload();
		String enterId = searchparams.getEnterId();
		String operator = searchparams.getOperator();
		String matchType = searchparams.getMatchType();
		int intentFrom = getIntentFrom(enterId);
		String uri = "";
		// Same version split as the detail URI, with the app name in place of the pid and the
		// market's search-result page as the target.
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				String params = "out_package_name=" + packageName + "&out_app_name=" + appName + "&out_operator=" + operator
						+ "&out_start_download=" + startDownload + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId
						+ "&out_operator=" + operator + "&out_match_type=" + matchType;
				uri = "softmarket://market_search_result?params=" + Uri.encode(params) + "&gb=" + gb;
			}
		} else {
			String matchTypeParam = ActivityLauncher.isEmpty(matchType) ? "" : "^out_match_type#" + matchType;
			String params = "out_package_name=" + packageName + "&out_app_name=" + appName + "&out_operator=" + operator
					+ "&out_start_download=" + startDownload + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId
					+ "&enter_params=out_operator#" + operator + matchTypeParam;
			uri = "softmarket://market_search_result?params=" + Uri.encode(params) + "&gb=" + gb;
		}
		return uri;
	}

	private static String buildWebUri(Context context, WebParams webparams) {
		int gb = "1".equals(webparams.getGb()) ? 1 : 0;
		String uri = "";
		String url = webparams.getUrl();
		String enterId = webparams.getEnterId();
		String operator = webparams.getOperator();
		String matchType = webparams.getMatchType();
		int intentFrom = getIntentFrom(enterId);
		webparams.getExtModule();
		// Same version split again, targeting the market's latestact page with the given url.
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				String params = "url=" + url + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId + "&out_operator="
						+ operator + "&out_match_type=" + matchType;
				uri = "softmarket://market_latestact?params=" + Uri.encode(params) + "&gb=" + gb;
			}
		} else {
			String matchTypeParam = ActivityLauncher.isEmpty(matchType) ? "" : "^out_match_type#" + matchType;
			String params = "url=" + url + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId
					+ "&enter_params=out_operator#" + operator + matchTypeParam + "&cpd_params=Ext-Module#" + matchType;
			uri = "softmarket://market_latestact?params=" + Uri.encode(params) + "&gb=" + gb;
		}
		return uri;
	}

	private static boolean isInSupportedList(Context context, String path) {
		boolean supported = false;
		if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 5100)) {
			supported = true;
		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			for (String supportedPath : MarketVersions.supported4600) {
				if (supportedPath.equals(path)) {
					supported = true;
				}
			}

		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
			for (String supportedPath : MarketVersions.supported4550) {
				if (supportedPath.equals(path)) {
					supported = true;
				}
			}

		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
			for (String supportedPath : MarketVersions.supported390) {
				if (supportedPath.equals(path)) {
					supported = true;
				}
			}

		}
		return supported;
	}

	/**
	 * Dispatches the request with MODE_PRIMARY and returns whether any route for its path
	 * launched.
	 */
	public static boolean handleUri(Context context, Map<String, Object> map) {
		return dispatchUri(context, map, MODE_PRIMARY);
	}

	// MODE_PRIMARY opens market links through launchPrimary, any other mode through launchSecondary
	private static boolean dispatchUri(Context context, Map<String, Object> map, int mode) {
		UriRequest urirequest = UriRequest.fromMap(map);
		// Each path block either returns true or falls through; an unknown path, or one whose
		// routes all fail, ends in the final false.
		if (urirequest.getPath().equals("/dt")) {
			DetailParams detailparams = DetailParams.from(urirequest.getParams());
			boolean launched;
			if (mode == MODE_PRIMARY) {
				launched = ActivityLauncher.launchPrimary(context, buildDetailUri(context, detailparams));
			} else {
				launched = ActivityLauncher.launchSecondary(context, buildDetailUri(context, detailparams));
			}
			if (launched) {
				return true;
			}
			// From market 390 on, the detail fallback opens by pid when it is positive, otherwise
			// by package name when that is non-empty; with neither, it falls through to false.
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				long pid = detailparams.getPid();
				String packageName = detailparams.getPackageName();
				boolean startDownload = detailparams.isStartDownload();
				boolean gb = "1".equals(detailparams.getGb());
				int intentFrom = getIntentFrom(detailparams.getEnterId());
				if (pid > 0L) {
					return DownloadLauncher.openDetail(context, pid, startDownload, gb, intentFrom);
				}
				if (!ActivityLauncher.isEmpty(packageName)) {
					return DownloadLauncher.openDetail(context, packageName, startDownload, gb, intentFrom);
				}
			}
		}
		if (urirequest.getPath().equals("/search")) {
			SearchParams searchparams = SearchParams.from(urirequest.getParams());
			boolean launched;
			if (mode == MODE_PRIMARY) {
				launched = ActivityLauncher.launchPrimary(context, buildSearchUri(context, searchparams));
			} else {
				launched = ActivityLauncher.launchSecondary(context, buildSearchUri(context, searchparams));
			}
			if (launched) {
				return true;
			}
			// From market 390 on, a failed search launch is handed to DownloadLauncher with the
			// app name, package name and intent-from code, and its result is returned.
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				return DownloadLauncher.openSearch(context, searchparams.getAppName(), searchparams.getPackageName(), getIntentFrom(searchparams.getEnterId()));
			}
		}
		if (urirequest.getPath().equals("/home")) {
			HomeParams homeparams = HomeParams.from(urirequest.getParams());
			boolean launched;
			if (mode == MODE_PRIMARY) {
				launched = ActivityLauncher.launchPrimary(context, buildHomeUri(context, homeparams));
			} else {
				launched = ActivityLauncher.launchSecondary(context, buildHomeUri(context, homeparams));
			}
			if (launched) {
				return true;
			}
			// From market 390 on, a failed home launch opens the market home through
			// DownloadLauncher.
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				return DownloadLauncher.openHome(context);
			}
		}
		if (urirequest.getPath().equals("/predown")) {
			PreDownloadParams predownloadparams = PreDownloadParams.from(urirequest.getParams());
			String uri = buildPreDownloadUri(context, predownloadparams);
			boolean launched;
			// An empty URI, which markets below 4600 produce, always goes to launchSecondary, as
			// does any URI in secondary mode.
			if (!ActivityLauncher.isEmpty(uri) && mode == MODE_PRIMARY) {
				launched = ActivityLauncher.launchPrimary(context, uri);
			} else {
				launched = ActivityLauncher.launchSecondary(context, uri);
			}
			if (launched) {
				return true;
			}
			// From 4550 on, a failed launch is retried as a service intent: action type 0 starts
			// the pre-download and any other value cancels it.
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				String action;
				if (predownloadparams.getActionType() == 0) {
					action = "com.oppo.market.service.pre_download.start";
				} else {
					action = "com.oppo.market.service.pre_download.cancel";
				}
				Intent intent = new Intent();
				intent.setAction(action);
				intent.setPackage("com.oppo.market");
				intent.putExtra("out_pid", predownloadparams.getPid());
				intent.putExtra("out_package_name", predownloadparams.getPackageName());
				intent.putExtra("out_operator", predownloadparams.getOperator());
				intent.putExtra("out_match_type", predownloadparams.getMatchType());
				intent.putExtra("out_intent_from", getIntentFrom(predownloadparams.getEnterId()));
				intent.putExtra("enter_id", predownloadparams.getEnterId());
				// The service is started only when the market exposes a matching service.
				List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent,
						PackageManager.GET_RESOLVED_FILTER);
				if (list != null && list.size() > 0) {
					context.startService(intent);
					return true;
				}
			}
		}
		if (urirequest.getPath().equals("/web")) {
			WebParams webparams = WebParams.from(urirequest.getParams());
			String uri = buildWebUri(context, webparams);
			boolean launched;
			// Routed like pre-download, but web has no further fallback, so a failed launch ends
			// in false.
			if (!ActivityLauncher.isEmpty(uri) && mode == MODE_PRIMARY) {
				launched = ActivityLauncher.launchPrimary(context, uri);
			} else {
				launched = ActivityLauncher.launchSecondary(context, uri);
			}
			if (launched) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Dispatches the request with MODE_SECONDARY, so every path launches through
	 * ActivityLauncher.launchSecondary.
	 */
	public static boolean handleUriAsync(Context context, Map<String, Object> map) {
		return dispatchUri(context, map, MODE_SECONDARY);
	}
}
