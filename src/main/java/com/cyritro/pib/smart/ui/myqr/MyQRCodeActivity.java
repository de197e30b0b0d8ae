/*
 * Keeps a list of scanned QR URLs, saved as a JSON array in a private app file, and shows one row
 * per entry. Users add entries by scanning and remove them by checking rows in select mode.
 * loadList reads the file into qrList and rebuilds every row. addQrCode and deleteChecked change
 * qrList, call saveList, then reload, so row i always matches qrList entry i. scanResult,
 * selectMode and scanMode are package-visible because the helper callbacks and the row listener
 * read them.
 */
package com.cyritro.pib.smart.ui.myqr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyQRCodeActivity - QR 코드 관리 화면.
 * 저장된 QR 코드 URL 목록을 표시하고, QR 스캔으로 새 코드를 추가한다.
 * 편집 모드에서 개별/전체 선택 및 삭제를 지원한다.
 *
 * @see WebBaseActivity
 */
public class MyQRCodeActivity extends WebBaseActivity implements View.OnClickListener
{
    private View actionButton;
    private View deleteButton;
    private View cancelButton;
    private View confirmButton;
    private View allCheckBox;
    private TextView allDeleteText;
    private LinearLayout listLayout;
    private View emptyView;
    private View checkboxArea;
    /**
     * Raw text of the last scan. OpenUrlCallback reads it when its button is pressed; it starts
     * empty so nothing opens before a scan.
     */
    String scanResult = "";
    private String scannedUrl = "";
    /**
     * UrlClickListener reads this flag so tapping a row while checking does not open its URL.
     */
    boolean selectMode = false;
    /**
     * In-memory copy of the saved list, replaced on each loadList. It is null until the first load
     * succeeds.
     */
    private JSONArray qrList = null;
    /**
     * Taken from the launching intent. A value of 1 starts a scan as soon as the screen opens and
     * makes a non-URL scan lead back through BackPressCallback; any other value is stored as 0.
     */
    int scanMode = 0;

    /**
     * The row for index 0 hides its divider so the list does not begin with a separator. Each
     * row's click listener holds its own URL. The row is attached only if listLayout was found.
     */
    private void addItemView(int index, String url, String date)
    {
        View item = View.inflate(this, R.layout.item_my_qr_code, null);
        ((TextView) item.findViewById(R.id.tv_my_qr_url)).setText(url);
        ((TextView) item.findViewById(R.id.tv_my_qr_date)).setText(date);
        if (index == 0)
            item.findViewById(R.id.view_divider).setVisibility(View.GONE);
        item.findViewById(R.id.ll_my_qr_code_item).setOnClickListener(new UrlClickListener(this, url));
        if (listLayout != null)
            listLayout.addView(item);
    }

    /**
     * Switches every current row between showing its checkbox and its setting icon. It also swaps
     * the delete and scan buttons for confirm, cancel and the select-all area, so it needs the
     * views bound in onCreate.
     */
    private void setSelectMode(boolean active)
    {
        selectMode = active;
        for (int i = 0; i < listLayout.getChildCount(); i++)
        {
            View item = listLayout.getChildAt(i);
            item.findViewById(R.id.cb_myqr_checkbox).setVisibility(active ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.iv_setting_icon).setVisibility(active ? View.GONE : View.VISIBLE);
        }
        if (active)
        {
            deleteButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            checkboxArea.setVisibility(View.VISIBLE);
        }
        else
        {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            checkboxArea.setVisibility(View.GONE);
        }
    }

    /**
     * The scroll view with the rows and the empty placeholder are shown one at a time.
     */
    private void setEmptyVisible(boolean visible)
    {
        if (visible)
        {
            findViewById(R.id.sv_my_qr_code_scroll_view).setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            findViewById(R.id.sv_my_qr_code_scroll_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * setClassName with this app's own package name sends the scan to that CaptureActivity class
     * in QR mode. Request code 5106 must match the check in onActivityResult.
     */
    private void startScan()
    {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setClassName(getPackageName(), "com.google.zxing.client.android.CaptureActivity");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        intent.putExtra("SCAN_TYPE", 1);
        startActivityForResult(intent, 5106);
    }

    private void clearList()
    {
        if (listLayout != null)
            listLayout.removeAllViews();
    }

    /**
     * A missing file is treated as "[]", so a first run shows the empty placeholder. The file is
     * read in 1024-byte chunks into a ByteArrayOutputStream. Any exception, from I/O or malformed
     * JSON, is only printed and leaves the screen as it was.
     */
    private void loadList()
    {
        try
        {
            String dataStr = "";
            File dataFile = new File(getFilesDir(), "center_myqrlist.data");
            if (dataFile.exists())
            {
                FileInputStream fis = openFileInput("center_myqrlist.data");
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len;
                while ((len = fis.read(buf)) != -1)
                    bos.write(buf, 0, len);
                dataStr = bos.toString();
                fis.close();
            }
            else
            {
                dataStr = "[]";
            }

            // qrList is replaced before the rows are cleared and rebuilt. If parsing throws here,
            // both the old rows and the old list stay.
            qrList = new JSONArray(dataStr);
            clearList();
            if (qrList.length() > 0)
            {
                setEmptyVisible(false);
                for (int i = 0; i < qrList.length(); i++)
                {
                    // Each entry is read as text and parsed again, which works because getString
                    // returns a stored object's JSON text. Every entry needs "url" and "date"; a
                    // missing key throws and stops rendering the rows after it.
                    JSONObject item = new JSONObject(qrList.getString(i));
                    addItemView(i, item.getString("url"), item.getString("date"));
                }
            }
            else
            {
                setEmptyVisible(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * MODE_PRIVATE replaces the file's whole content with the current array. Write failures are
     * only printed, and the in-memory list keeps its changes.
     */
    private void saveList()
    {
        try
        {
            String dataStr = qrList.toString();
            FileOutputStream fos = openFileOutput("center_myqrlist.data", Context.MODE_PRIVATE);
            fos.write(dataStr.getBytes());
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from unchecked rows, relying on row i matching qrList entry i. Example:
     * with 3 rows and only row 1 checked, rows 0 and 2 are kept, keptCount is 2, which is not 3,
     * so 2 entries are saved. With nothing checked, keptCount equals the row count, so the
     * no-check message is shown and the list stays unchanged.
     */
    private void deleteChecked()
    {
        try
        {
            JSONArray newList = new JSONArray("[]");
            int keptCount = 0;
            for (int i = 0; i < listLayout.getChildCount(); i++)
            {
                View child = listLayout.getChildAt(i);
                CheckBox cb = (CheckBox) child.findViewById(R.id.cb_myqr_checkbox);
                if (cb != null && !cb.isChecked())
                {
                    newList.put(qrList.getJSONObject(i));
                    keptCount++;
                }
            }
            if (listLayout.getChildCount() == keptCount)
            {
                AlertHelper.showOkCancel(context, R.string.my_qr_code_delete_no_check);
                return;
            }
            else
            {
                qrList = newList;
                saveList();
                AlertHelper.showOkCancel(context, R.string.my_qr_code_delete_success);
                // Reloading after the save rebuilds the rows from the new list, and
                // setSelectMode(false) then hides the checkboxes on those new rows.
                loadList();
                setSelectMode(false);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public boolean addQrCode(String title, String url)
    {
        boolean ret = false;
        try
        {
            if (qrList != null && qrList.length() > 0)
            {
                for (int i = 0; i < qrList.length(); i++)
                {
                    JSONObject item = new JSONObject(qrList.getString(i));
                    if (url.equals(item.getString("url")))
                    {
                        AlertHelper.showMessage(this, R.string.my_qr_code_delete_duplicate);
                        return ret;
                    }
                }
            }
            JSONObject newItem = new JSONObject();
            newItem.put("title", title);
            newItem.put("url", url);
            newItem.put("date", DateFormat.getDateInstance().format(Calendar.getInstance().getTime()));
            qrList.put(newItem);
            saveList();
            loadList();
            ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled scans and other request codes are ignored.
        if (requestCode != 5106 || data == null || resultCode != RESULT_OK)
            return;

        scanResult = data.getStringExtra("SCAN_RESULT");
        if (scanResult.contains("http://") || scanResult.contains("https://"))
        {
            scannedUrl = scanResult;
            if (addQrCode("", scannedUrl))
            {
                AlertHelper.showTextWithCallback(this,
                        scannedUrl + " " + getString(R.string.my_qr_code_go_web),
                        new OpenUrlCallback(this));
            }
        }
        else
        {
            // Non-URL text shows an error. When scanMode is 1, BackPressCallback leaves the screen
            // after that message.
            AlertHelper.showMessageWithCallback(this, R.string.my_qr_code_fault, new BackPressCallback(this));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The empty-state button and the list button both start the same scan.
            case R.id.bt_my_qr_code_action_empty:
                startScan();
                break;

            case R.id.bt_my_qr_code_action:
                startScan();
                break;

            case R.id.my_qr_code_delete:
                setSelectMode(true);
                break;

            case R.id.my_qr_code_cancel:
                setSelectMode(false);
                break;

            case R.id.my_qr_code_confirm:
                deleteChecked();
                break;

            // The label switches to "deselect" when the box becomes checked, and the box's new
            // state is copied to every row checkbox.
            case R.id.cb_myqr_all_checkbox:
                boolean checked = ((CheckBox) allCheckBox).isChecked();
                if (checked)
                    allDeleteText.setText(R.string.my_qr_code_all_deselect);
                else
                    allDeleteText.setText(R.string.my_qr_code_all_select);
                for (int i = 0; i < listLayout.getChildCount(); i++)
                {
                    View child = listLayout.getChildAt(i);
                    CheckBox cb = (CheckBox) child.findViewById(R.id.cb_myqr_checkbox);
                    if (cb != null)
                        cb.setChecked(checked);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Views are found and listeners set before loadList, because loadList uses listLayout and
        // emptyView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);

        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (topBar != null)
        {
            topBar.setBarType(2);
            topBar.setTitle(R.string.my_qr_code_title);
        }

        listLayout = (LinearLayout) findViewById(R.id.ll_my_qr_code_list);
        emptyView = findViewById(R.id.ll_my_qr_code_empty);
        actionButton = findViewById(R.id.bt_my_qr_code_action);
        deleteButton = findViewById(R.id.my_qr_code_delete);
        confirmButton = findViewById(R.id.my_qr_code_confirm);
        cancelButton = findViewById(R.id.my_qr_code_cancel);
        allCheckBox = findViewById(R.id.cb_myqr_all_checkbox);
        checkboxArea = findViewById(R.id.ll_myqr_checkbox_area);
        allDeleteText = (TextView) findViewById(R.id.tv_myqr_all_delete);
        findViewById(R.id.bt_my_qr_code_action_empty).setOnClickListener(this);
        actionButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);

        loadList();

        // The scan mode is read after the list loads, so a scan started here adds to the
        // already-loaded qrList.
        scanMode = getIntent().getExtras().getInt("SCAN_MODE");
        if (scanMode == 1)
            startScan();
        else
            scanMode = 0;
    }
}
