/*
 * Holds the intent action strings that screens use to signal each other through system broadcasts.
 * A sender builds an Intent with one of these constants, and a receiver registers an IntentFilter
 * with the same constant. Matching is done on the exact string value, so both sides must reference
 * the same field.
 */
package com.belvador.happyread.config;

/**
 * Only the string values matter at runtime; changing a value stops every receiver that was
 * registered under the old one.
 */
public class BroadcastReceiverAction
{
	/* 图书详情中的图书评论、我的收藏测评信息发生变化时发送此广播 */
	public static final String ACTION_BOOK_COMMENTS_UPDATE = "com.retech.evaluations.action.book_comments_update";
	/* 图书详情中的图书评论删除时发送此广播 */
	public static final String ACTION_BOOK_DETAIL_DELETE_COMMENT_UPDATE = "com.retech.evaluations.action.book_detail_delete_comment_update";
	/* 团购列表页我的收藏收藏情况发生变化时发送此广播 */
	public static final String ACTION_MY_COLLECTION_TEST_UPDATE = "com.retech.evaluations.action.my_collection_test_update";
	/* 商城详情中的图书评论数量发生变化时发送此广播 */
	public static final String ACTION_STORE_UPDATE_COMMENT_NUM = "com.retech.evaluations.action.store_update_comment_num";
	/* 把用户跳转到购物车页面的广播 */
	public static final String ACTION_MOVE_TO_SHOPPINGCART_PAGE = "com.retech.evaluations.action.move_to_shoppingcart";
	/* 商城商品搜索的广播 */
	public static final String ACTION_STORE_SEARCH = "com.retech.evaluations.action.store_search";
	/* 商城列表中购物车更新广播 */
	public static final String ACTION_UPDATE_SHOPPINGCART = "com.retech.evaluations.action.update.shoppingcart";
	/* 商品在详情页中购物车更新广播 */
	public static final String ACTION_UPDATE_BOOK_DETAIL_SHOPPING_NUM = "com.retech.evaluations.action.update_book_detail_shopping_num";
	/* 商城订购成功后关闭全部页面返回首页刷新广播 */
	public static final String ACTION_STORE_ORDER = "com.retech.evaluations.action.store_order";
	/** 不想做了 的广播 */
	public static final String ACTION_TEST_EXIT = "com.retech.evaluations.action.test_exit";
	/**
	 * Its comment marks it as the signal that evaluation question data has changed; like the
	 * others, it is matched by exact string.
	 */
	public static final String ACTION_TEST_UPDATE = "com.retech.evaluations.action.test_update";// 测评题目数据更新
	/* 退出APP的广播 */
	public static final String ACTION_EXIT_APP = "com.retech.evaluations.action.exit_app";

	/**
	 * No description sits beside this action here, so its meaning comes only from wherever it is
	 * sent and received.
	 */
	public static final String ACTION_BOOK_DETAIL_ISPASS_UPDATE = "com.retech.evaluations.action.book_detail_ispass_update";
	// 切换班级
	public static final String ACTION_CLASS_CHOOSE = "com.retech.evaluations.action.class_choose";
	// 开始做测评广播 切换到首页
	public static final String ACTION_FEEL_AGAIN = "com.retech.evaluations.action.feel_again"; // 测了又测

	/**
	 * 首页信息更新广播
	 */
	public static final String ACTION_HOME_INFO_UPDATE = "com.retech.evaluations.action.home_info_update";
}
