package com.app.base;

/**
 * 详情页、弹出框界面的基类（帮助页、我的资料、厂家列表、购买数量框...），进度框与标题栏沿用SuperActivity
 */
public class DetailBaseActivity extends SuperActivity {
}
