package com.oppo.market.router;

import android.content.Context;
import android.content.Intent;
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
	private static final int MODE_PRIMARY = 0;
	private static final int MODE_SECONDARY = 1;

	// Maps an enter id to the market's out_intent_from code; unknown ids map to 1607
	private static int getIntentFrom(String s) {
		int i;
		if ("4".equals(s)) {
			i = 1607;
		} else if ("6".equals(s)) {
			i = 1609;
		} else if ("8".equals(s)) {
			i = 1611;
		} else if ("7".equals(s)) {
			i = 1610;
		} else if ("5".equals(s)) {
			i = 1608;
		} else {
			i = 1607;
		}
		return i;
	}

	private static String buildHomeUri(Context context, HomeParams homeparams) {
		boolean flag;
		String s;
		String s1;
		String s2;
		String s3;
		// Only the exact string "1" turns the gb flag on; any other value, including null, gives
		// gb=0.
		if ("1".equals(homeparams.getGb())) {
			flag = true;
		} else {
			flag = false;
		}
		s = homeparams.getEnterId();
		s1 = homeparams.getOperator();
		s2 = null;
		s3 = "";
		// Below 4550 no URI is built and "" is returned; callers then rely on their fallback.
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				// Before 4600 the operator is passed as a plain out_operator pair. From 4600 it is
				// nested inside enter_params as "out_operator#value".
				StringBuilder stringbuilder1 = (new StringBuilder()).append("enter_id=").append(s).append("&out_operator=").append(s1);
				// The whole params string is encoded once, so its '&' and '=' stay inside a single
				// params query value.
				s2 = Uri.encode(stringbuilder1.toString());
				s3 = (new StringBuilder()).append("softmarket://market_mainmenu?params=").append(s2).append("&gb=").append(((flag) ? 1 : 0)).toString();
			}
		} else {
			StringBuilder stringbuilder = (new StringBuilder()).append("out_operator#").append(s1);
			String s4 = stringbuilder.toString();
			StringBuilder stringbuilder2 = (new StringBuilder()).append("enter_id=").append(s).append("&enter_params=").append(s4);
			s2 = Uri.encode(stringbuilder2.toString());
			StringBuilder stringbuilder3 = (new StringBuilder()).append("softmarket://market_mainmenu?params=").append(s2).append("&gb=");
			int j;
			if (flag) {
				j = 1;
			} else {
				j = 0;
			}
			s3 = stringbuilder3.append(j).toString();
		}
		return s3;
	}

	private static String buildPreDownloadUri(Context context, PreDownloadParams predownloadparams) {
		String s = "";
		// Returns "" below 4600. The caller then skips launchPrimary and may use the service
		// intent path.
		if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			long l = predownloadparams.getPid();
			String s1 = predownloadparams.getPackageName();
			int i = predownloadparams.getActionType();
			boolean flag = false;
			// Any non-zero action type is sent as 1.
			if (i != 0) {
				flag = true;
			}
			String s2 = predownloadparams.getEnterId();
			String s3 = predownloadparams.getOperator();
			String s4 = predownloadparams.getMatchType();
			int j = getIntentFrom(s2);
			s = PreDownloadUriBuilder.build(l, s1, ((flag) ? 1 : 0), s2, s3, s4, j);
		}
		return s;
	}

	private static String buildDetailUri(Context context, DetailParams detailparams) {
		int i;
		long l;
		String s;
		boolean flag;
		i = 0;
		l = detailparams.getPid();
		s = detailparams.getPackageName();
		flag = detailparams.isStartDownload();
		if ("1".equals(detailparams.getGb())) {
			i = 1;
		}
		String s1 = detailparams.getEnterId();
		String s2 = detailparams.getOperator();
		String s3 = detailparams.getMatchType();
		int j = getIntentFrom(s1);
		String s4 = detailparams.getExtModule();
		String s5 = "";
		if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			// The CPD module is passed as "Ext-Module#value" and appended as cpd_params.
			StringBuilder stringbuilder = (new StringBuilder()).append("Ext-Module#").append(s4);
			String s7 = stringbuilder.toString();
			StringBuilder stringbuilder1 = (new StringBuilder()).append("out_pid=").append(l).append("&out_package_name=").append(s)
					.append("&out_start_download=").append(flag).append("&out_intent_from=").append(j).append("&enter_id=").append(s1)
					.append("&enter_params=");
			StringBuilder stringbuilder2 = (new StringBuilder()).append("out_operator#").append(s2);
			String s8;
			// Segments inside enter_params are joined with '^', and the match type is omitted when
			// empty.
			if (ActivityLauncher.isEmpty(s3)) {
				s8 = "";
			} else {
				StringBuilder stringbuilder3 = (new StringBuilder()).append("^out_match_type#").append(s3);
				s8 = stringbuilder3.toString();
			}
			StringBuilder stringbuilder4 = stringbuilder1.append(stringbuilder2.append(s8).toString()).append("&cpd_params=").append(s7);
			StringBuilder stringbuilder5 = (new StringBuilder()).append("softmarket://market_appdetail?params=");
			StringBuilder stringbuilder6 = (new StringBuilder()).append(Uri.encode(stringbuilder4.toString())).append("&gb=");
			int k;
			if (i != 0) {
				k = 1;
			} else {
				k = 0;
			}
			s5 = stringbuilder5.append(stringbuilder6.append(k).toString()).toString();
		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
			StringBuilder stringbuilder7 = (new StringBuilder()).append("out_pid=").append(l).append("&out_package_name=").append(s)
					.append("&out_start_download=").append(flag).append("&out_intent_from=").append(j).append("&enter_id=").append(s1)
					.append("&out_operator=").append(s2).append("&out_match_type=").append(s3);
			StringBuilder stringbuilder8 = (new StringBuilder()).append("softmarket://market_appdetail?params=");
			StringBuilder stringbuilder9 = (new StringBuilder()).append(Uri.encode(stringbuilder7.toString())).append("&gb=");
			s5 = stringbuilder8.append(stringbuilder9.append(i).toString()).toString();
		}
		return s5;
	}

	private static String buildSearchUri(Context context, SearchParams searchparams) {
		int i = 0;
		String s = searchparams.getAppName();
		String s1 = searchparams.getPackageName();
		boolean flag = searchparams.isStartDownload();
		if ("1".equals(searchparams.getGb())) {
			i = 1;
		}
		String s2 = searchparams.getEnterId();
		String s3 = searchparams.getOperator();
		String s4 = searchparams.getMatchType();
		int j = getIntentFrom(s2);
		String s5 = null;
		String s6 = "";
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				// In this legacy form out_operator appears twice in the params string.
				StringBuilder stringbuilder1 = (new StringBuilder()).append("out_package_name=").append(s1).append("&out_app_name=").append(s)
						.append("&out_operator=").append(s3).append("&out_start_download=").append(flag).append("&out_intent_from=").append(j)
						.append("&enter_id=").append(s2).append("&out_operator=").append(s3).append("&out_match_type=").append(s4);
				s5 = Uri.encode(stringbuilder1.toString());
				StringBuilder stringbuilder2 = (new StringBuilder()).append("softmarket://market_search_result?params=").append(s5).append("&gb=");
				s6 = stringbuilder2.append(i).toString();
			}
		} else {
			String s7 = ActivityLauncher.isEmpty(s4) ? "" : (new StringBuilder()).append("^out_match_type#").append(s4).toString();
			StringBuilder stringbuilder = (new StringBuilder()).append("out_package_name=").append(s1).append("&out_app_name=").append(s)
					.append("&out_operator=").append(s3).append("&out_start_download=").append(flag).append("&out_intent_from=").append(j)
					.append("&enter_id=").append(s2).append("&enter_params=")
					.append((new StringBuilder()).append("out_operator#").append(s3).append(s7).toString());
			s5 = Uri.encode(stringbuilder.toString());
			StringBuilder stringbuilder5 = (new StringBuilder()).append("softmarket://market_search_result?params=").append(s5).append("&gb=");
			s6 = stringbuilder5.append(i).toString();
		}
		return s6;
	}

	private static String buildWebUri(Context context, WebParams webparams) {
		int i = "1".equals(webparams.getGb()) ? 1 : 0;
		String s = "";
		String s1 = webparams.getUrl();
		String s2 = webparams.getEnterId();
		String s3 = webparams.getOperator();
		String s4 = webparams.getMatchType();
		int j = getIntentFrom(s2);
		// The ext module is read here but not used. The 4600 branch builds cpd_params from the
		// match type.
		webparams.getExtModule();
		if (!MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				StringBuilder stringbuilder1 = (new StringBuilder()).append("url=").append(s1).append("&out_intent_from=").append(j).append("&enter_id=").append(s2)
						.append("&out_operator=").append(s3).append("&out_match_type=").append(s4);
				s = Uri.encode(stringbuilder1.toString());
				StringBuilder stringbuilder2 = (new StringBuilder()).append("softmarket://market_latestact?params=").append(s).append("&gb=");
				s = stringbuilder2.append(i).toString();
			}
		} else {
			String s5 = (new StringBuilder()).append("Ext-Module#").append(s4).toString();
			StringBuilder stringbuilder = (new StringBuilder()).append("url=").append(s1).append("&out_intent_from=").append(j).append("&enter_id=").append(s2)
					.append("&enter_params=");
			String s6 = ActivityLauncher.isEmpty(s4) ? "" : (new StringBuilder()).append("^out_match_type#").append(s4).toString();
			StringBuilder stringbuilder3 = stringbuilder.append((new StringBuilder()).append("out_operator#").append(s3).append(s6).toString()).append("&cpd_params=").append(s5);
			StringBuilder stringbuilder4 = (new StringBuilder()).append("softmarket://market_latestact?params=").append(Uri.encode(stringbuilder3.toString())).append("&gb=");
			s = stringbuilder4.append(i).toString();
		}
		return s;
	}

	private static boolean isInSupportedList(Context context, String s) {
		boolean flag = false;
		// From 5100 every path counts as supported; older versions are checked against the list
		// for their tier.
		boolean flag1 = MarketVersions.isVersionAtLeast(context, "com.oppo.market", 5100);
		String as[] = MarketVersions.supported390;
		String as1[] = MarketVersions.supported4550;
		String as2[] = MarketVersions.supported4600;
		if (flag1) {
			flag = true;
		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4600)) {
			for (int j = 0; j < as2.length; j++) {
				if (as2[j].equals(s)) {
					flag = true;
				}
			}

		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
			for (int i = 0; i < as1.length; i++) {
				if (as1[i].equals(s)) {
					flag = true;
				}
			}

		} else if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
			for (int k = 0; k < as.length; k++) {
				if (as[k].equals(s)) {
					flag = true;
				}
			}

		}
		return flag;
	}

	public static boolean handleUri(Context context, Map<String, Object> map) {
		return dispatchUri(context, map, MODE_PRIMARY);
	}

	// Mode 0 opens market links through launchPrimary, any other mode through launchSecondary
	private static boolean dispatchUri(Context context, Map<String, Object> map, int i) {
		UriRequest urirequest = UriRequest.fromMap(map);
		if (urirequest.getPath().equals("/dt")) {
			DetailParams detailparams = DetailParams.from(urirequest.getParams());
			boolean flag13;
			if (i == 0) {
				flag13 = ActivityLauncher.launchPrimary(context, buildDetailUri(context, detailparams));
			} else {
				flag13 = ActivityLauncher.launchSecondary(context, buildDetailUri(context, detailparams));
			}
			if (flag13) {
				return true;
			}
			// The fallback opens the detail by pid when it is positive, otherwise by package name.
			// With neither, control falls through to the later path checks.
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				long l = detailparams.getPid();
				String s2 = detailparams.getPackageName();
				boolean flag11 = detailparams.isStartDownload();
				boolean flag9 = "1".equals(detailparams.getGb());
				int j = getIntentFrom(detailparams.getEnterId());
				if (l > 0L) {
					return DownloadLauncher.openDetail(context, l, flag11, flag9, j);
				}
				if (!ActivityLauncher.isEmpty(s2)) {
					return DownloadLauncher.openDetail(context, s2, flag11, flag9, j);
				}
			}
		}
		if (urirequest.getPath().equals("/search")) {
			SearchParams searchparams = SearchParams.from(urirequest.getParams());
			boolean flag12;
			if (i == 0) {
				flag12 = ActivityLauncher.launchPrimary(context, buildSearchUri(context, searchparams));
			} else {
				flag12 = ActivityLauncher.launchSecondary(context, buildSearchUri(context, searchparams));
			}
			if (flag12) {
				return true;
			}
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				return DownloadLauncher.openSearch(context, searchparams.getAppName(), searchparams.getPackageName(), getIntentFrom(searchparams.getEnterId()));
			}
		}
		if (urirequest.getPath().equals("/home")) {
			HomeParams homeparams = HomeParams.from(urirequest.getParams());
			boolean flag10;
			if (i == 0) {
				flag10 = ActivityLauncher.launchPrimary(context, buildHomeUri(context, homeparams));
			} else {
				flag10 = ActivityLauncher.launchSecondary(context, buildHomeUri(context, homeparams));
			}
			if (flag10) {
				return true;
			}
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 390)) {
				return DownloadLauncher.openHome(context);
			}
		}
		if (urirequest.getPath().equals("/predown")) {
			PreDownloadParams predownloadparams = PreDownloadParams.from(urirequest.getParams());
			String s5 = buildPreDownloadUri(context, predownloadparams);
			boolean flag8;
			// An empty URI, or mode 1, goes to launchSecondary even in primary mode.
			if (!ActivityLauncher.isEmpty(s5) && i == 0) {
				flag8 = ActivityLauncher.launchPrimary(context, s5);
			} else {
				flag8 = ActivityLauncher.launchSecondary(context, s5);
			}
			if (flag8) {
				return true;
			}
			if (MarketVersions.isVersionAtLeast(context, "com.oppo.market", 4550)) {
				long l1 = predownloadparams.getPid();
				String s6 = predownloadparams.getPackageName();
				int k = predownloadparams.getActionType();
				String s7 = predownloadparams.getEnterId();
				String s8 = predownloadparams.getOperator();
				String s9 = predownloadparams.getMatchType();
				int l2 = getIntentFrom(s7);
				String s;
				// An action type of 0 starts the pre-download and any other value cancels it.
				if (k == 0) {
					s = "com.oppo.market.service.pre_download.start";
				} else {
					s = "com.oppo.market.service.pre_download.cancel";
				}
				Intent intent = new Intent();
				intent.setAction(s);
				intent.setPackage("com.oppo.market");
				intent.putExtra("out_pid", l1);
				intent.putExtra("out_package_name", s6);
				intent.putExtra("out_operator", s8);
				intent.putExtra("out_match_type", s9);
				intent.putExtra("out_intent_from", l2);
				intent.putExtra("enter_id", s7);
				// The value 32 is PackageManager.GET_RESOLVED_FILTER. The service is started only
				// when the market exposes a matching service.
				List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 32);
				if (list != null && list.size() > 0) {
					context.startService(intent);
					return true;
				}
			}
		}
		if (urirequest.getPath().equals("/web")) {
			WebParams webparams = WebParams.from(urirequest.getParams());
			String s10 = buildWebUri(context, webparams);
			boolean flag;
			if (!ActivityLauncher.isEmpty(s10) && i == 0) {
				flag = ActivityLauncher.launchPrimary(context, s10);
			} else {
				flag = ActivityLauncher.launchSecondary(context, s10);
			}
			if (flag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same dispatch as handleUri, but market links go through launchSecondary.
	 */
	public static boolean handleUriAsync(Context context, Map<String, Object> map) {
		return dispatchUri(context, map, MODE_SECONDARY);
	}
}
