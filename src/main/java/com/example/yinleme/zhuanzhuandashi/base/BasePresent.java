package com.example.yinleme.zhuanzhuandashi.base;

/**
 * The presenter an activity creates in createPresenter; it holds no logic of its own.
 */
public class BasePresent {
}
