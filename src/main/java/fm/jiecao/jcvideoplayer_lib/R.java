package fm.jiecao.jcvideoplayer_lib;

public final class R {
	public static final class style {
		/**
		 * popup样式
		 */
		public static final int jc_popup_toast_anim = 0x7f0a018b;

		/**
		 * dialog对话框样式
		 */
		public static final int jc_style_dialog_progress = 0x7f0a018c;

		/**
		 * 垂直滑动Bar样式
		 */
		public static final int jc_vertical_progressBar = 0x7f0a018d;
	}

	public static final class string {
		public static final int app_name = 0x7f08007f;
	}

	public static final class layout {
		/**
		 * 播放器基础布局
		 */
		public static final int jc_layout_base = 0x7f040125;

		/**
		 * 播放器标准布局
		 */
		public static final int jc_layout_standard = 0x7f040126;

		/**
		 * 全屏时出现的Dialog布局
		 */
		public static final int jc_progress_dialog = 0x7f040127;

		/**
		 * 全屏时出现的Dialog布局
		 */
		public static final int jc_volume_dialog = 0x7f040128;
	}

	public static final class id {
		public static final int back = 0x7f0f03a2;
		public static final int bottom_progressbar = 0x7f0f03a1;
		public static final int cover = 0x7f0f039f;
		public static final int current = 0x7f0f039a;
		/**
		 * 全屏时Dialog布局中的一些id
		 */
		public static final int duration_image_tip = 0x7f0f03a3;
		public static final int duration_progressbar = 0x7f0f03a6;
		public static final int fullscreen = 0x7f0f039d;
		public static final int layout_bottom = 0x7f0f0399;
		public static final int layout_top = 0x7f0f039e;
		/**
		 * 加载圈
		 */
		public static final int loading = 0x7f0f023d;
		public static final int progress = 0x7f0f039b;
		public static final int start = 0x7f0f0036;
		public static final int surface_container = 0x7f0f0398;
		public static final int thumb = 0x7f0f03a0;
		public static final int title = 0x7f0f005f;
		public static final int total = 0x7f0f039c;
		public static final int tv_current = 0x7f0f03a4;
		public static final int tv_duration = 0x7f0f03a5;
		public static final int volume_progressbar = 0x7f0f03a7;
	}

	public static final class drawable {
		/**
		 * 返回
		 */
		public static final int jc_back = 0x7f02027f;
		public static final int jc_backward_icon = 0x7f020280;
		public static final int jc_click_error_selector = 0x7f020281;
		public static final int jc_click_pause_selector = 0x7f020282;
		public static final int jc_click_play_selector = 0x7f020283;
		public static final int jc_dialog_progress = 0x7f020284;
		public static final int jc_dialog_progress_bg = 0x7f020285;
		public static final int jc_enlarge = 0x7f020286;
		public static final int jc_error_normal = 0x7f020287;
		public static final int jc_error_pressed = 0x7f020288;
		public static final int jc_forward_icon = 0x7f020289;
		/**
		 * 加载相关
		 */
		public static final int jc_loading = 0x7f02028a;
		public static final int jc_loading_bg = 0x7f02028b;
		/**
		 * 底层三个按钮
		 */
		public static final int jc_pause_normal = 0x7f02028c;
		public static final int jc_pause_pressed = 0x7f02028d;
		public static final int jc_play_normal = 0x7f02028e;
		public static final int jc_play_pressed = 0x7f02028f;
		/**
		 * 缓冲相关
		 */
		public static final int jc_progress = 0x7f020290;
		public static final int jc_seek_progress = 0x7f020291;
		public static final int jc_seek_thumb = 0x7f020292;
		public static final int jc_seek_thumb_normal = 0x7f020293;
		public static final int jc_seek_thumb_pressed = 0x7f020294;
		public static final int jc_shrink = 0x7f020295;
		public static final int jc_title_bg = 0x7f020296;
		public static final int jc_volume_icon = 0x7f020297;
		public static final int jc_volume_progress_bg = 0x7f020298;
	}

	public static final class dimen {
		/**
		 * 对话框在中间偏高的情况下的下移值
		 */
		public static final int jc_progress_dialog_margin_top = 0x7f090091;

		/**
		 * 声音调节Dialog的左边距
		 */
		public static final int jc_volume_dialog_margin_left = 0x7f090092;
	}
}
