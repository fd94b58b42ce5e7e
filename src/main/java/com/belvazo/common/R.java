package com.belvazo.common;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int kumo_common_loading_bar = 2131099654;
		public static final int kumo_common_loading_bar_anim = 2131099655;
		public static final int kumo_common_loading_bg = 2131099656;
		public static final int sy37_web_back_disable = 2131099934;
		public static final int sy37_web_exit = 2131099935;
		public static final int sy37_web_forward_disable = 2131099936;
		public static final int sy37_web_refresh = 2131099937;
	}

	public static final class id {
		private id() {
		}

		public static final int iv_back_bar = 2131165271;
		public static final int iv_close_bar = 2131165273;
		public static final int iv_forward_bar = 2131165275;
		public static final int iv_refresh_bar = 2131165278;
		public static final int msg = 2131165315;
		public static final int net_error_view = 2131165317;

		public static final int progress = 2131165363;
		public static final int rl_loading_img = 2131165385;
		public static final int sy37_web_toolbar = 2131165470;

		public static final int thinking_analytics_tag_view_fragment_name = 2131165478;
		public static final int thinking_analytics_tag_view_id = 2131165479;
		public static final int thinking_analytics_tag_view_ignored = 2131165480;
		public static final int thinking_analytics_tag_view_onclick_timestamp = 2131165481;
		public static final int thinking_analytics_tag_view_properties = 2131165482;
		public static final int thinking_analytics_tag_view_value = 2131165483;
		public static final int webView = 2131165525;
		public static final int web_back_bar = 2131165526;
		public static final int web_close_bar = 2131165527;
		public static final int web_forward_bar = 2131165528;
		public static final int web_refresh_bar = 2131165529;
	}

	public static final class layout {
		private layout() {
		}

		public static final int sh37_auth_authdes = 2131296276;
		public static final int sy37_base_progress_dialog = 2131296290;
		public static final int sy37_base_web_dialog = 2131296291;
		public static final int sy37_web_tool_bar = 2131296346;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131361794;
		public static final int sy37_reg_protocol_tips = 2131361952;
	}

	public static final class style {
		private style() {
		}

		public static final int BottomDialogTheme = 2131427328;
		public static final int FullScreenDialogStyle = 2131427332;
		public static final int bottom_dialog_animStyle = 2131427354;

	}

}
