/*
 * Builds and drives a demo screen made only in code: a selectable info text at the top, a layout
 * of generated buttons and input fields below it, and a scrollable log near the bottom, all owned
 * by one lazily created shared instance. init must run first, since it sets the activity's content
 * view and creates the views that openPage, log and setUserInfo write to. openPage turns a named
 * list of prefixed entries into a grid whose column count comes from each entry's prefix, and
 * every button click is handed to the listener given to init. destroy drops the views and
 * references and resets the guard so init can run again.
 */
package com.prironor;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.android.XAndroidUtils;

public class DemoPageUtil {
    /**
     * Created on the first getIns call and kept for the life of the process, so the activity it
     * holds stays referenced until destroy clears it.
     */
    private static DemoPageUtil ins;

    /**
     * Makes repeated init calls no-ops until destroy sets it back to false.
     */
    private boolean _inited = false;

    private Activity _activity;

    private IBtnClickListener _onClickListener;

    private RelativeLayout _container;
    private TextView _infoText;
    private RelativeLayout _btnLayout;
    private TextView _logText;

    public static DemoPageUtil getIns() {
        if (ins == null) {
            ins = new DemoPageUtil();
        }
        return ins;
    }

    private DemoPageUtil() {
    }

    /**
     * While initialised, a second caller's activity and listener are ignored and the first ones
     * are kept.
     */
    public void init(Activity activity, IBtnClickListener onClickListener) {
        if (_inited) {
            return;
        }
        this._activity = activity;
        this._onClickListener = onClickListener;

        this._container = new RelativeLayout(activity);
        this._activity.setContentView(_container);

        // The info text is created before the button layout because that layout is placed below
        // the info text's generated id.
        initInfoText();

        initBtnLayout();

        initLogText();

        _inited = true;
    }

    /**
     * Rebuilds the button area from the string array fetched under pageName; a null array leaves
     * the current buttons in place, because initBtn returns early.
     */
    public void openPage(String pageName) {
        initBtn(XAndroidUtils.getStringArrayValue(this._activity, pageName));
    }

    /**
     * Each entry is preceded by a newline, so the first logged line sits below an empty first
     * line.
     */
    public void log(String content) {
        this._logText.append("\n" + content);
    }

    public void setUserInfo(String content) {
        this._infoText.setText(content);
    }

    /**
     * Only valid after init, since it calls removeAllViews on the container and button layout,
     * which are null before init or after an earlier destroy.
     */
    public void destroy() {
        this._inited = false;

        this._activity = null;
        this._onClickListener = null;
        this._container.removeAllViews();
        this._container = null;
        this._infoText = null;
        this._btnLayout.removeAllViews();
        this._btnLayout = null;
        this._logText = null;
    }

    private void initInfoText() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.leftMargin = 10;
        layoutParams.topMargin = 20;
        this._infoText = new TextView(this._activity);
        this._infoText.setId(View.generateViewId());
        this._infoText.setTextColor(Color.BLACK);
        // Lets the text scroll inside its own view when its content is taller than the view.
        this._infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this._infoText.setTextIsSelectable(true);
        this._container.addView(this._infoText, layoutParams);
    }

    private void initBtnLayout() {
        this._btnLayout = new RelativeLayout(this._activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this._infoText.getId());
        this._container.addView(this._btnLayout, layoutParams);
    }

    private void initLogText() {
        // Log height scales with the screen width divided by 1920: 1200 scaled in portrait, 600
        // scaled in landscape. At 1080x1920 the scale is 0.5625, giving 675; at 1920x1080 the
        // scale is 1.0, giving 600.
        int width = getWidth();
        int height = getHeight();
        boolean isLandscape = width > height;
        float scale = (float) width / 1920;
        int logHeight = (int) (1200 * scale);
        if (isLandscape) {
            logHeight = (int) (600 * scale);
        }
        width = width - 20;//左右留10间隔
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, logHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = 10;
        layoutParams.bottomMargin = 100;
        this._logText = new TextView(this._activity);
        this._logText.setTextColor(Color.BLACK);
        this._logText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this._logText.setTextIsSelectable(true);

        //背景
        RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(width, logHeight + 40);
        backLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backLayout.leftMargin = 10;
        backLayout.bottomMargin = 100;

        // In landscape the params are replaced: they no longer align to the parent's bottom and
        // instead use fixed, unscaled margins of 1200 on the left and 200 on top.
        if (isLandscape) {
            layoutParams = new RelativeLayout.LayoutParams(width, logHeight);
            layoutParams.leftMargin = 1200;
            layoutParams.topMargin = 200;

            backLayout = new RelativeLayout.LayoutParams(width, logHeight);
            backLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            backLayout.leftMargin = 1200;
            backLayout.topMargin = -100;
        }
        // The margins are raw pixels while the height is scaled, so on small screens the log can
        // overlap other views.
        this._container.addView(this._logText, layoutParams);
    }

    private void initBtn(String[] btnList) {
        if (btnList == null) {
            return;
        }
        // In landscape the height replaces the width, so sizes come from the shorter side. For
        // 1080x1920 or 1920x1080 the working width is 1080, giving scale 0.5625, button height
        // 112, horizontal margin 5 and vertical margin 8 after truncation.
        int width = getWidth();
        int height = getHeight();
        if (width > height) {
            width = height;
        }

        float scale = (float) width / 1920;
        int btnHeight = (int) (200 * scale);
        int btnMarginX = (int) (10 * scale);
        int btnMarginY = (int) (15 * scale);
        //每行几个按钮
        int btnPerRow = 0;
        //计算按钮宽度
        int btnWidth = 0;
        int rowBtnCount = 0;//用于换行
        int rowIndex = 0;
        int columnIndex = 0;

        // Input fields use the button height, and every row is offset by a fixed 300 pixels from
        // the top that isn't scaled.
        int editHeight = btnHeight;
        int editTopMargin = 300;

        Button[] btns = new Button[btnList.length];
        // Clearing first lets openPage be called again to replace the whole page.
        this._btnLayout.removeAllViews();
        int i = 0;
        for (String btnName : btnList) {
            final String btnRealName = getBtnRealName(btnName);
            rowBtnCount += 1;
            String[] btnTypeArr = btnName.split("_");
            // The segment before the first underscore sets the cell width and per-row count. For
            // example, double with working width 1080 and margin 5 gives (1080 - 15) / 2 = 532.
            if ("first".equals(btnTypeArr[0]) || "editText".equals(btnTypeArr[0])) {//第一个基准按钮
                btnWidth = width - btnMarginX * 2;
                btnPerRow = 1;
            } else if ("double".equals(btnTypeArr[0])) {
                btnWidth = (width - btnMarginX * 3) / 2;
                btnPerRow = 2;
            } else if ("triple".equals(btnTypeArr[0])) {
                btnWidth = (width - btnMarginX * 4) / 3;
                btnPerRow = 3;
            } else if ("quadruple".equals(btnTypeArr[0])) {
                btnWidth = (width - btnMarginX * 5) / 4;
                btnPerRow = 4;
            } else if ("penta".equals(btnTypeArr[0])) {
                btnWidth = (width - btnMarginX * 6) / 5;
                btnPerRow = 5;
            } else {
                // An unknown prefix gives full width and a per-row count of 0, which rowBtnCount
                // cannot equal after its increment, so this entry never advances the row.
                btnWidth = width;
                btnPerRow = 0;
            }

            // the second segment of the entry marks an input field
            boolean isEdit = "editText".equals(btnTypeArr[1]);
            EditText editText = null;
            if (isEdit) {
                String[] editMsg = btnName.split("_");
                editText = new EditText(this._activity);
                // Ids are 1000 plus the entry's position in the list, counting buttons and fields
                // alike; for example, the third entry gets 1002, which lets other code find a
                // field by position.
                editText.setId(1000 + i);
                // A number input entry has the form prefix_editText_number_hint, taking the hint
                // from the fourth segment; otherwise the hint is the third segment.
                if ("number".equals(editMsg[2])) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setHint(editMsg[3]);
                } else {
                    editText.setHint(editMsg[2]);
                }
            } else {
                btns[i] = new Button(this._activity);
                btns[i].setId(1000 + i);
                btns[i].setText(btnRealName);
                btns[i].setClickable(true);
                // The listener gets the name with its prefix removed. After it returns, entries
                // whose full text contains the clear-log marker empty the log, which also removes
                // any line the listener just wrote.
                View.OnClickListener clickEvent = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _onClickListener.onClick(_activity, btnRealName);
                        if (btnName.contains("清理日志")) {
                            if (_logText != null) {
                                _logText.setText("");
                            }
                        }
                    }
                };
                btns[i].setOnClickListener(clickEvent);
            }

            if (isEdit) {
                // Fields are two margins narrower than their cell and start two margins in, so
                // they sit inset within the column.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((btnWidth - (btnMarginX * 2)), editHeight);
                layoutParams.leftMargin = (btnMarginX * 2) + (btnWidth + btnMarginX) * columnIndex;
                layoutParams.topMargin = editTopMargin + btnMarginY + (editHeight + btnMarginY) * rowIndex;
                this._btnLayout.addView(editText, layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
                // With margin 5 and width 532, column 0 starts at 5 and column 1 at 5 + 537 = 542.
                layoutParams.leftMargin = btnMarginX + (btnWidth + btnMarginX) * columnIndex;
                layoutParams.topMargin = editTopMargin + btnMarginY + (btnHeight + btnMarginY) * rowIndex;
                this._btnLayout.addView(btns[i], layoutParams);
            }
            i++;
            columnIndex++;
            // rowBtnCount counts entries since the last wrap, whatever their prefixes, and the row
            // advances when it matches the current entry's per-row count; for example, two double
            // entries fill one row.
            if (rowBtnCount == btnPerRow) {
                rowIndex++;
                rowBtnCount = 0;
                columnIndex = 0;
            }
        }
    }

    private int getBtnRealWidth(String key, int width, int btnMarginX, int lastPreRow) {
        return lastPreRow;
    }

    /**
     * Removes every occurrence of the first segment plus an underscore, so "double_Login" becomes
     * "Login". A name without an underscore splits to itself; the replace then finds nothing and
     * the name comes back unchanged.
     */
    private String getBtnRealName(String btnName) {
        String[] btnTypeArr = btnName.split("_");
        return btnTypeArr.length > 0 ? btnName.replace(btnTypeArr[0] + "_", "") : btnName;
    }

    /**
     * Both sizes are read fresh from the default display's metrics on each call, so a rotation
     * between calls is reflected.
     */
    private int getWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        this._activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int getHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        this._activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
