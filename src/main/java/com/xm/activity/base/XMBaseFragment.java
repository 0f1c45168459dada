/*
 * Base fragment that holds a presenter and passes each lifecycle callback to it as CREATE, START,
 * STOP or DESTROY. The loading dialog, toasts and some navigation go to the host activity when it
 * is an XMBaseActivity, and otherwise the fragment handles them itself. Helper methods read and
 * write integer values of form widgets under rootLayout. For spinners, each list position maps to
 * a value through an int[] tag that initSpinnerText stores. The navigation helpers add the
 * presenter's device id under "devId" whenever they build the Intent themselves.
 */
package com.xm.activity.base;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.manager.XMFunSDKManager;
import com.manager.base.BaseManager;
import com.utils.StatusBarUtils;
import com.utils.XUtils;
import com.xm.ui.widget.ImageCheckObject;
import com.xm.ui.widget.SpinnerSelectItem;
import com.xm.ui.widget.dialog.IAnimController;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController;

import demo.xm.com.libxmfunsdk.R;

public abstract class XMBaseFragment<T extends XMBasePresenter> extends Fragment {
    /**
     * Filled in onCreate from the host activity; both stay 0 until then.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Not null once construction ends: it holds either the subclass's presenter or a placeholder
     * whose getManager returns null.
     */
    protected T presenter;
    /**
     * onCreateView returns this field without inflating anything, so subclasses must assign it
     * before calling super.onCreateView. The id-based view helpers also search inside it.
     */
    protected View rootLayout;
    /**
     * Used only when the host is not an XMBaseActivity; otherwise the host's wait dialog is used.
     */
    private LoadingDialog loadingDialog = null;

    public abstract T getPresenter();

    /**
     * getPresenter runs here, before subclass field initializers, so an override that reads
     * subclass fields sees their default values.
     */
    public XMBaseFragment(){
        super();
        initPresenter();
    }

    /**
     * Idempotent: once presenter is set, later calls such as the one in onAttach do nothing.
     */
    private void initPresenter(){
        if(presenter == null) {
            presenter = getPresenter();
            if(presenter == null) {
                // Placeholder presenter that lets the lifecycle callbacks call setLifeCycle
                // without null checks.
                presenter = (T) new XMBasePresenter() {
                    @Override
                    protected BaseManager getManager() {
                        return null;
                    }
                };
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Status bar styling is controlled by the SDK manager's flag and applies to the whole host
        // activity.
        if(XMFunSDKManager.getInstance().isXMStatusBar()) {
            applyStatusBarStyle();
        }
        return rootLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = XUtils.getScreenWidth(getActivity());
        screenHeight = XUtils.getScreenHeight(getActivity());
        // The presenter is created before this point, so its lifecycle can be reported safely.
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.CREATE);
    }

    /**
     * 应用状态栏深色字体
     */
    private void applyStatusBarStyle() {
        try{
            // The light status bar is always requested before the bar is made transparent. Any
            // exception is printed and not rethrown.
            StatusBarUtils.setLightStatusBar(getActivity(), true);
            StatusBarUtils.transparentStatusBar(getActivity());
            StatusBarUtils.setRootView(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both report STOP, so the presenter can see STOP twice in a row. START
        // returns only with onResume.
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
        // Closes the dialog so that it does not stay on screen after the fragment stops.
        hideLoadingDlg();
    }

    /**
     * 显示等待Dialog
     */
    public void showLoadingDlg() {
        // With an XMBaseActivity host the host's wait dialog is shown, and hideLoadingDlg makes
        // the same choice, so show and hide always act on the same dialog.
        if ( (getActivity() instanceof XMBaseActivity)) {
            ((XMBaseActivity) getActivity()).showWaitDialog();
            return;
        }
        try {
            IAnimController animController = new ICSeeLogoAnimController();
            ImageView imageView = new ImageView(getContext());
            animController.createAnim(imageView);
            loadingDialog = LoadingDialog.getInstance(getContext());
            loadingDialog.setPromptTextColor(getResources().getColor(R.color.default_normal_text_color));
            loadingDialog.setCancelable(true);
            loadingDialog.show( getActivity().getString(R.string.waiting));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * 影藏Loading圖層
     */
    public void hideLoadingDlg() {
        // When loadingDialog was never created, this does nothing.
        if ( (getActivity() instanceof XMBaseActivity)) {
            ((XMBaseActivity) getActivity()).hideWaitDialog();
            return ;
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * 多语言
     * @param key
     * @return
     */
    protected String translation(String key){
        if((getActivity() instanceof XMBaseActivity)){
            ((XMBaseActivity) getActivity()).translation(key);
        }
        // The returned text always comes from FunSDK.TS(key), whatever the host activity is.
        return FunSDK.TS(key);
    }

    /**
     * ToastMessage
     * @param msg
     * @param time
     */
    protected void showToast(String msg, int time){
        if((getActivity() instanceof XMBaseActivity)){
            ((XMBaseActivity) getActivity()).showToast(msg,time);
        }else if(getContext() != null){
            // time is passed to Toast as its duration. Without a context, for example after
            // detach, nothing is shown.
            Toast.makeText(getContext(),msg,time).show();
        }
    }

    /**
     * Lazily fills rootLayout from the focused view by walking up to its outermost parent. With no
     * focused view it stays null, and an attached activity is required.
     */
    protected ViewGroup getRootLayout(){
        if(rootLayout == null){
            View view = getActivity().getCurrentFocus();
            if(view != null){
                ViewParent parent = view.getParent();
                if(parent != null){
                    rootLayout = (ViewGroup) parent;
                    while (parent.getParent() != null){
                        parent = parent.getParent();
                        rootLayout = (ViewGroup) parent;
                    }
                }else{
                    rootLayout = (ViewGroup) view;
                }
            }
        }
        return (ViewGroup) rootLayout;
    }

    protected int getViewIntValue(int id){
        // rootLayout must be set first, or this dereferences null.
        return getViewIntValue(rootLayout.findViewById(id));
    }

    /**
     * Encodes a widget as an int. EditText text is parsed with Integer.valueOf, which throws on
     * empty or non-numeric text. A CheckBox gives 1 if checked and 0 if not, and a SeekBar gives
     * its progress. An ImageView gives its ImageCheckObject tag's value, and a Spinner maps its
     * position through its int[] tag. Any other view gives 0.
     */
    protected int getViewIntValue(View view){
        if ( view == null ) {
            return 0;
        }

        if ( view instanceof EditText ) {
            return Integer.valueOf(((EditText)view).getText().toString());
        } else if ( view instanceof CheckBox) {
            return ((CheckBox) view).isChecked() ? 1 : 0;
        } else if( view instanceof SeekBar ){
            return ((SeekBar) view).getProgress();
        } else if ( view instanceof ImageView ){
            Object tag = view.getTag();
            if( tag instanceof ImageCheckObject){
                return ((ImageCheckObject)tag).GetValue();
            }
        } else if( view instanceof Spinner ){
            Spinner sp = (Spinner)view;

            Object tag = view.getTag();
            if ( tag != null && tag instanceof int[] ) {
                int[] pos = (int[]) tag;

                // Example: with tag {10, 20, 40}, position 2 gives 40. Position -1 (nothing
                // selected), or any position past the table, gives 0.
                int n = sp.getSelectedItemPosition();
                if ( n < 0 || n >= pos.length) {
                    return 0;
                }


                return pos[n];

            }


        } else {
            return 0;
        }

        return 0;
    }

    /**
     * Writes val into the widget found by id under rootLayout. It returns 0 when the id is missing
     * or the type is handled. For an unsupported type it returns -1 and prints the id to stderr.
     */
    protected int setViewValue(int id, int val){
        View view = rootLayout.findViewById(id);
        if ( view == null ) {
            return 0;
        }

        if ( view instanceof EditText ) {
            EditText et = (EditText)view;
            et.setText( "" + val );
        } else if ( view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)view;
            checkBox.setChecked(val==1);
        } else if( view instanceof SeekBar ){
            SeekBar sbr = (SeekBar)view ;
            sbr.setProgress(val);

        } else if ( view instanceof ImageView ){
            Object tag = view.getTag();
            if( tag instanceof ImageCheckObject){
                ((ImageCheckObject)tag).SetValue((ImageView)view, val);
            }
        } else if( view instanceof Spinner ){
            Spinner sp = (Spinner)view;

            Object tag = view.getTag();
            if ( tag != null && tag instanceof int[] ) {
                int[] pos = (int[]) tag;

                // Selects the first position whose mapped value equals val. For example, tag {10,
                // 20, 40} with val 20 selects position 1. A val not in the table leaves the
                // selection unchanged.
                for ( int i = 0; i < pos.length; ++i ) {
                    if ( val == pos[i] ) {
                        sp.setSelection(i);
                        break;
                    }
                }
                return 0;
            }
            return 0;
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }

        return 0;
    }

    /**
     * Same as the id version but for a view already in hand. An unsupported type returns -1
     * without printing.
     */
    protected int setViewValue(View view, int val){
        if ( view == null ) {
            return 0;
        }

        if ( view instanceof EditText ) {
            EditText et = (EditText)view;
            et.setText( "" + val );
        } else if ( view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)view;
            checkBox.setChecked(val==1);
        } else if( view instanceof SeekBar ){
            SeekBar sbr = (SeekBar)view ;
            sbr.setProgress(val);

        } else if ( view instanceof ImageView ){
            Object tag = view.getTag();
            if( tag instanceof ImageCheckObject){
                ((ImageCheckObject)tag).SetValue((ImageView)view, val);
            }
        } else if( view instanceof Spinner ){
            Spinner sp = (Spinner)view;

            Object tag = view.getTag();
            if ( tag != null && tag instanceof int[] ) {
                int[] pos = (int[]) tag;

                for ( int i = 0; i < pos.length; ++i ) {
                    if ( val == pos[i] ) {
                        sp.setSelection(i);
                        break;
                    }
                }
                return 0;
            }
            return 0;
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Fills the spinner with text and stores its value table as the tag that getViewIntValue and
     * setViewValue read. It does nothing when rootLayout is null, and it always returns 0.
     */
    protected int initSpinnerText( int id, String[] text, int[] pos)
    {
        if ( rootLayout == null ) {
            return 0;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        View sp = rootLayout.findViewById( id );

        Spinner spinner;
        // A SpinnerSelectItem wrapper is resolved to its inner Spinner so that the adapter and tag
        // go on the real spinner.
        if( sp instanceof SpinnerSelectItem ){
            spinner = ((SpinnerSelectItem)sp ).getSpinner();
        }else{
            spinner = (Spinner)sp;
        }
        spinner.setAdapter(adapter);

        // With no table given, values equal positions: three texts give {0, 1, 2}. A given table
        // should match text in length, because extra positions read back as 0.
        if ( pos == null ) {
            pos = new int[text.length];
            for ( int i = 0; i < text.length; ++i ) {
                pos[i] = i;
            }
        }

        spinner.setTag(pos);

        return 0;
    }

    /**
     * Same as the id version, but without the rootLayout check.
     */
    protected int initSpinnerText( View sp, String[] text, int[] pos)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner;
        if( sp instanceof SpinnerSelectItem ){
            spinner = ((SpinnerSelectItem)sp ).getSpinner();
        }else{
            spinner = (Spinner)sp;
        }
        spinner.setAdapter(adapter);

        if ( pos == null ) {
            pos = new int[text.length];
            for ( int i = 0; i < text.length; ++i ) {
                pos[i] = i;
            }
        }

        spinner.setTag(pos);

        return 0;
    }

    public void turnToActivity(Class clazz){
        Intent intent = new Intent(getContext(),clazz);
        if(presenter != null) {
            // The presenter is non-null after construction, so every launch from here carries
            // devId.
            intent.putExtra("devId",presenter.getDevId());
        }
        startActivity(intent);
    }

    /**
     * 跳转activity(参数)
     * @param clazz
     * @param bundle
     */
    public void turnToActivity(Class clazz, Bundle bundle)
    {
        Intent intent =  new Intent(getContext(),clazz);
        // The bundle's entries are copied as top-level extras. devId is put afterwards, so it
        // overrides any "devId" entry in the bundle.
        intent.putExtras(bundle);
        if(presenter != null) {
            intent.putExtra("devId",presenter.getDevId());

        }
        startActivity(intent);
    }

    public void turnToActivity(Class activityClass,String key, Bundle bundle){
        // Delegates to the host's navigation when it can. The fallback nests the whole bundle
        // under key, to be read back with getBundleExtra(key), unlike the flattening overload
        // above.
        if ((getActivity() instanceof XMBaseActivity)) {
            ((XMBaseActivity) getActivity()).turnToActivity(activityClass,key,bundle);
        }else{
            Intent intent = new Intent(getContext(),activityClass);
            intent.putExtra(key,bundle);
            if(presenter != null) {
                intent.putExtra("devId",presenter.getDevId());
            }
            startActivity(intent);
        }
    }


    /**
     * 跳转activity(参数)
     * @param clazz
     * @param datas
     */
    public void turnToActivity(Class clazz, Object[][] datas){
        // Each row must be {String key, value} with at least two elements. Only Integer, String,
        // Boolean, Double and Float values are put, and rows with other value types are skipped.
        // Example: {{"channel", 1}, {"name", "cam"}} gives an int extra and a String extra.
        Intent intent =  new Intent(getActivity(),clazz);
        if(datas != null) {
            for(int i = 0 ; i < datas.length;i++) {
                if(datas[i][1] instanceof Integer){
                    intent.putExtra((String)datas[i][0],(Integer)datas[i][1]);
                }else if(datas[i][1] instanceof String){
                    intent.putExtra((String)datas[i][0],(String)datas[i][1]);
                }else if(datas[i][1] instanceof Boolean){
                    intent.putExtra((String)datas[i][0],(Boolean)datas[i][1]);
                }else if(datas[i][1] instanceof Double){
                    intent.putExtra((String)datas[i][0],(Double)datas[i][1]);
                }else if(datas[i][1] instanceof Float){
                    intent.putExtra((String)datas[i][0],(Float)datas[i][1]);
                }
            }
        }

        // Put after the rows, so it replaces a row keyed "devId".
        if(presenter != null) {
            intent.putExtra("devId",presenter.getDevId());
        }
        startActivity(intent);
    }

    /**
     * 跳转activity(参数)
     * @param clazz
     * @param view
     */
    public void turnToActivity(Class clazz,View view)
    {
        // With a view, this starts a shared-element transition under the target class's simple
        // name. The target activity's matching view must use the same transition name. Without a
        // view, it does a plain start.
        Intent intent =  new Intent(getContext(),clazz);
        if(presenter != null) {
            intent.putExtra("devId",presenter.getDevId());
        }
        if(view != null) {
            view.setTransitionName(clazz.getSimpleName());
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(),view,clazz.getSimpleName()).toBundle());
        }else{
            startActivity(intent);
        }
    }


}
