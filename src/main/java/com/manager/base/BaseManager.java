/*
 * Common type of the managers a presenter works through (XMBasePresenter<M extends BaseManager>).
 */
package com.manager.base;

public abstract class BaseManager {
}
