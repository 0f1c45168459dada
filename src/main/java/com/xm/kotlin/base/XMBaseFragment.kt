/*
 * Base Fragment that links a presenter to the fragment lifecycle and offers shared helpers for
 * toasts, a loading dialog, translation and starting activities. The presenter is resolved during
 * construction and again on attach, and lifecycle callbacks forward CREATE, START, STOP or DESTROY
 * to it. Subclasses must assign rootLayout as a ViewGroup before this class's onCreateView runs,
 * because it is cast and returned there. When the host is an XMBaseActivity, toast, dialog and one
 * navigation overload delegate to it; otherwise the fragment does the work itself. Helpers that
 * build their own Intent add the presenter's devId as an extra.
 */
package com.xm.kotlin.base

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lib.FunSDK
import com.manager.XMFunSDKManager
import com.manager.base.BaseManager
import com.utils.StatusBarUtils
import com.utils.XUtils
import com.xm.activity.base.XMBaseActivity
import com.xm.activity.base.XMBasePresenter
import com.xm.ui.widget.dialog.LoadingDialog
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController
import demo.xm.com.libxmfunsdk.R

abstract class XMBaseFragment<T : XMBasePresenter<*>> : Fragment() {
    protected var presenter: T? = null
    protected var rootLayout: View? = null
    private var loadingDialog: LoadingDialog? = null
    protected var screenWidth = 0
    protected var screenHeight = 0

    /**
     * 创建presenter方法
     *
     * @return
     */
    abstract fun createPresenter(): T?

    private fun initPresenter() {
        // fallback presenter used when the subclass does not provide one
        class SimplePresenter : XMBasePresenter<BaseManager>() {
            override fun getManager(): BaseManager? = null
        }
        // Assigns only while presenter is still null, so a presenter made during construction is
        // kept when onAttach calls this again.
        if (presenter == null) presenter = createPresenter() ?: SimplePresenter() as T
    }

    /**
     * init presenter
     */
    init {
        // Runs during superclass construction, so createPresenter is called before the subclass's
        // own property initializers have run.
        initPresenter()
    }

    /**
     * init status bar
     */
    private fun initStatusBar() {
        // Any failure in status bar setup, such as a null rootLayout failing the cast, is printed
        // and ignored.
        try {
            StatusBarUtils.setLightStatusBar(activity, true)
            StatusBarUtils.transparentStatusBar(activity)
            StatusBarUtils.setRootView(rootLayout as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen size is read once per onCreate and kept for subclasses.
        screenWidth = XUtils.getScreenWidth(activity)
        screenHeight = XUtils.getScreenHeight(activity)
        // The non-null assertion relies on initPresenter having assigned either the subclass
        // presenter or the fallback.
        presenter!!.setLifeCycle(XMBasePresenter.LIFE_CYCLE.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Status bar styling is applied only when the SDK manager flag is set.
        if (XMFunSDKManager.getInstance().isXMStatusBar) {
            initStatusBar()
        }
        // Throws if rootLayout is still null here, so subclasses inflate it before calling super.
        XUtils.translateLayoutLanguage(rootLayout as ViewGroup)
        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both send STOP, so a normal stop delivers STOP to the presenter
        // twice.
        presenter!!.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP)
    }

    override fun onResume() {
        super.onResume()
        presenter!!.setLifeCycle(XMBasePresenter.LIFE_CYCLE.START)
    }

    override fun onStop() {
        super.onStop()
        presenter!!.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP)
        // Closes any loading dialog left open when the fragment stops.
        hideLoadingDlg()
    }

    /**
     * show toast
     *
     * @param content
     * @param duration
     */
    protected fun showToast(content: String, duration: Int) {
        if (activity is XMBaseActivity<*>) {
            (activity as XMBaseActivity<*>).showToast(content, duration)
        } else {
            // context is null once detached, in which case the toast is skipped.
            if (context != null) Toast.makeText(context, content, duration).show()
        }
    }

    /**
     * show loading dialog
     */
    fun showLoadingDlg() {
        if (activity is XMBaseActivity<*>) {
            (activity as XMBaseActivity<*>).showWaitDialog()
        } else {
            // If the dialog or animation classes are missing at runtime, the error is printed and
            // no dialog is shown.
            try {
                val imageView = ImageView(context)
                ICSeeLogoAnimController().createAnim(imageView)
                loadingDialog = LoadingDialog.getInstance(context)
                loadingDialog!!.setPromptTextColor(resources.getColor(R.color.default_normal_text_color))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.show(activity!!.getString(R.string.libfunsdk_waiting))
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * hide loading dialog
     */
    fun hideLoadingDlg() {
        if (activity is XMBaseActivity<*>) {
            (activity as XMBaseActivity<*>).hideWaitDialog()
        } else {
            // Dismisses only the dialog this fragment created; nothing is shown if showLoadingDlg
            // was never called.
            if (loadingDialog != null) loadingDialog!!.dismiss()
        }
    }

    /**
     * 语言切换
     *
     * @param content
     * @return
     */
    protected fun translation(content: String): String {
        if (activity is XMBaseActivity<*>) {
            (activity as XMBaseActivity<*>).translation(content)
        }
        // The returned text always comes from FunSDK.TS, whatever the activity path computed.
        return FunSDK.TS(content)
    }

    /**
     * 跳转页面
     *
     * @param _class
     */
    fun turnToActivity(_class: Class<*>) {
        val intent = Intent(context, _class)
            presenter?.let {
                intent.putExtra("devId", it.devId)
            }
        startActivity(intent)
    }

    /**
     * 跳转页面
     *
     * @param _class
     */
    fun turnToActivity(_class: Class<*>, key: String, data: Bundle) {
        if (activity is XMBaseActivity<*>) {
            (activity as XMBaseActivity<*>).turnToActivity(_class, key, data)
        } else {
            val intent = Intent(context, _class)
            // The whole Bundle is stored as one extra under key, unlike the Bundle overload, which
            // merges its entries.
            intent.putExtra(key, data)
            presenter?.let {
                intent.putExtra("devId", it.devId)
            }
            startActivity(intent)
        }
    }

    /**
     * 跳转页面共享元素
     *
     * @param _class
     */
    fun turnToActivity(_class: Class<*>, view: View?) {
        val intent = Intent(context, _class)
        presenter?.let {
            intent.putExtra("devId", it.devId)
        }
        if (view != null) {
            // The transition name is the target class's simple name, so the started activity must
            // use the same name for the shared element.
            view.transitionName = _class.simpleName
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    view,
                    _class.simpleName
                ).toBundle()
            )
        } else {
            startActivity(intent)
        }
    }

    /**
     * 跳转页面并且携带数据
     *
     * @param _class
     * @param data
     */
    fun turnToActivity(_class: Class<*>, data: Bundle) {
        val intent = Intent(context, _class)
        intent.putExtras(data)
        presenter?.let {
            // Put after putExtras, so it replaces any devId already in data.
            intent.putExtra("devId", it.devId)
        }
        startActivity(intent)
    }

    /**
     * 跳转页面并且携带数据
     *
     * @param _class
     * @param objects objects[i][0]:传递获取到的Key值
     * objects[i][1]:传递获取到的Value值
     */
    fun turnToActivity(_class: Class<*>, objects: Array<Array<Any?>>?) {
        // Uses activity rather than context as the Intent source.
        val intent = Intent(activity, _class)
        if (objects != null) {
            // Each entry is a key and value pair; for example, the pairs ("id", 5) and ("n", 1L)
            // give only id=5, because Long and null values match no branch and are skipped.
            for (i in objects.indices) {
                if (objects[i][1] is Int) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Int)
                } else if (objects[i][1] is String) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as String)
                } else if (objects[i][1] is Boolean) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Boolean)
                } else if (objects[i][1] is Double) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Double)
                } else if (objects[i][1] is Float) {
                    intent.putExtra(objects[i][0] as String, objects[i][1] as Float)
                }
            }
        }
        presenter?.let {
            // Put after the pairs, so it replaces a devId pair that has an Int, String, Boolean,
            // Double or Float value.
            intent.putExtra("devId", it.devId)
        }
        startActivity(intent)
    }
}
