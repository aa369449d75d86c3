/*
 * Shows the product menu. On start, and again after each language change, it runs a chain of steps
 * as messages on a Handler. The chain loads goods, then languages, then file lists, either over
 * the network or from stored data, then creates local folders and computes a color state for each
 * goods item. Online steps stop after issuing a request and resume only when the matching public
 * Receiver method is called; those methods count replies against the goods count before posting
 * the next step. When every item has a row, the adapter is refilled and the spinner closed.
 * Toolbar buttons show the clause text, switch the language and start downloads.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.samsungservice.Database.FileManager;
import com.samsung.samsungservice.Database.GoodsManager;
import com.samsung.samsungservice.Database.LanguageManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ProductMenu extends NoHomeActivity
{
    /**
     * Preference store named "setting". Its "language" key holds the chosen language name, which
     * is used both to preselect a language and to detect a change.
     */
    private SharedPreferences setting;
    private ListAdapter adapter;
    private ListView listView = null;
    /**
     * Rows built by InitListItem. It is cleared by InitStart before each run and copied into the
     * adapter by UpdateListItem.
     */
    private List<String[]> dataList = new ArrayList<String[]>();
    /**
     * Index into languageList of the active language. It starts at 0, so when no entry matches the
     * saved name, the first language is used.
     */
    private int languageIndex = 0;
    private SequentialHandler sequentialHandler;
    private SharedPreferences.Editor editor;
    private String[] languageList = null;
    /**
     * The managers stay null until the handler steps create them, and are then reused on later
     * runs of the chain. The download button checks all three.
     */
    private GoodsManager goodsManager = null;
    private LanguageManager languageManager = null;
    private FileManager fileManager = null;

    /**
     * Message codes for SequentialHandler. Their numbers do not follow the run order:
     * CONNECT_GOODS, CONNECT_LANGUAGE, CONNECT_FILELIST, DIRECTORY, then STATE_COLOR once per
     * goods item, then UPDATE_LISTITEM.
     */
    private final int INIT_DIRECTORY        = 0;
    private final int INIT_STATE_COLOR      = 1;
    private final int INIT_CONNECT_GOODS    = 2;
    private final int INIT_CONNECT_LANGUAGE = 3;
    private final int INIT_CONNECT_FILELIST = 4;
    private final int INIT_UPDATE_LISTITEM  = 5;

    /**
     * Next goods position used by InitListItem; InitStart resets it to 0 before each run.
     */
    private int GoodsIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setting = getSharedPreferences("setting", MODE_PRIVATE);
        editor  = setting.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_menu);
        // The handler must exist before InitSetting, because InitSetting ends in InitStart, which
        // posts the first message.
        sequentialHandler = new SequentialHandler(this);
        InitSetting();
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling is not called. Instead LoginActivity is brought forward:
        // CLEAR_TOP removes activities above an existing LoginActivity, SINGLE_TOP reuses that
        // instance, and NO_HISTORY keeps it off the back stack once it is left.
        this.startActivity(
                new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                               Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                               Intent.FLAG_ACTIVITY_SINGLE_TOP)
                      );
    }

    private void InitSetting(){
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.layout_titlebar,null);
        actionBar.setCustomView(mCustomView);
        TextView titleText = (TextView)mCustomView.findViewById(R.id.title);
        titleText.setText("Product Menu");

        Button btn_Report = (Button)mCustomView.findViewById(R.id.bt_report);
        btn_Report.setBackgroundResource(R.drawable.btn_license);
        btn_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The clause text comes from SystemManager.SVC_TC and is rendered as HTML by
                // onAgreeDialog.
                onAgreeDialog(SystemManager.SVC_TC());
            }
        });

        listView = (ListView) findViewById(R.id.productmenu_list);
        adapter = new ProductMenu.ListAdapter(getApplicationContext(), R.layout.layout_productmenu_listitem);
        // The list's saved state is taken before setAdapter and restored afterwards, so attaching
        // the adapter does not reset the list position.
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        listView.setOnItemClickListener(itemClickListener);

        final Button btn_language = (Button)findViewById(R.id.bt_selectlanguage);
        // Shows the saved language name, or English when none is stored yet.
        btn_language.setText(setting.getString("language", "English"));
        btn_language.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // languageList is filled only once the language step of the chain succeeds, so
                // until then the dialog is refused with a toast.
                if(languageList != null && languageList.length > 0){
                    onLanguageDialog();
                }else{
                    Toast.makeText(ProductMenu.this,
                                   "There is no default language.\n"+
                                   "Please connect to the network and run the application again.",
                                   Toast.LENGTH_LONG
                                  ).show();
                }
            }
        });

        final Button btn_downloaddata = (Button)findViewById(R.id.bt_downloaddata);
        btn_downloaddata.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The three managers are created in turn by the goods, language and file steps. If
                // the chain stopped early, at least one is still null.
                if(languageManager != null && goodsManager != null && fileManager != null){
                    onDataDownload();
                }else{
                    Toast.makeText(ProductMenu.this,
                                   "Please connect to the network and run the application again.",
                                   Toast.LENGTH_LONG
                                  ).show();
                }
            }
        });
        // Starts the loading chain as the last step of setup, once the list and buttons are ready.
        InitStart();
    }

    /**
     * Resets the counters and rows before posting the first step, so a rerun after a language
     * change rebuilds the list instead of appending to it. The non-cancelable spinner stays up
     * until UpdateListItem or a failed goods request closes it.
     */
    private void InitStart(){
        stateDialog = new ProgressDialog(this);
        stateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        stateDialog.setIndeterminate(false);
        stateDialog.setMessage("State Checkup...");
        stateDialog.setCancelable(false);
        stateDialog.show();
        GoodsIndex      = 0;
        GoodsResultCount    = 0;
        LanguageResultCount = 0;
        dataList.clear();
        sequentialHandler.sendEmptyMessage(INIT_CONNECT_GOODS);
    }

    /**
     * Receives the goods response. A SQLException from the insert is only logged, and the chain
     * still moves on to the language step.
     */
    public void ReceiverGoodsData(String result)
    {
        try {
            goodsManager.DBInsert(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        sequentialHandler.sendEmptyMessage(INIT_CONNECT_LANGUAGE);
    }

    private int LanguageResultCount = 0;
    /**
     * Called once per language reply. The step advances only when the count equals the number of
     * goods; for example, with 3 goods the third call loads the default languages. A null language
     * list shows a toast and the chain stops there.
     */
    public void ReceiverLanguageData(String result){
        LanguageResultCount++;
        languageManager.DBInsert(result);
        if(goodsManager.GoodsList().length == LanguageResultCount){
            languageList = languageManager.getDefaultLanguages();
            if(languageList != null){
                for(int i=0;i<languageList.length;i++){
                    // Keeps the last entry equal to the saved name. With no match, languageIndex
                    // keeps its current value.
                    if(languageList[i].equals(setting.getString("language","")))
                        languageIndex = i;
                }
                SystemManager.setLANGUAGE(languageList[languageIndex]);
                sequentialHandler.sendEmptyMessage(INIT_CONNECT_FILELIST);
            }else
                    Toast.makeText(this, "It must be the first language.", Toast.LENGTH_SHORT).show();
        }
    }

    private ProgressDialog stateDialog = null;
    /**
     * Counts file-list replies, not goods, and is reset with the other counters in InitStart.
     */
    private int GoodsResultCount = 0;
    /**
     * Only non-null results are counted against the goods count. With 2 goods, two non-null
     * replies post INIT_DIRECTORY; a null reply adds nothing, so the directory step keeps waiting.
     */
    public void ReceiverFileData(String result)
    {
        if(result != null){
            GoodsResultCount++;
            if(goodsManager.GoodsList().length == GoodsResultCount)
                sequentialHandler.sendEmptyMessage(INIT_DIRECTORY);
        }
    }

    /**
     * dataListClear empties the adapter's own list, which getCount and getItem read, and clear
     * empties the inherited ArrayAdapter list. Both are needed because add fills both lists.
     * Closing the spinner marks the end of the chain.
     */
    public void UpdateListItem(){
        adapter.dataListClear();
        adapter.clear();
        adapter.notifyDataSetInvalidated();
        for(String[] data : dataList)
            adapter.add(data);
        adapter.notifyDataSetChanged();
        if(stateDialog != null && stateDialog.isShowing()){
            stateDialog.dismiss();
            stateDialog = null;
        }
    }

    /**
     * ArrayAdapter that keeps a parallel list of String[] rows. getCount and getItem read only
     * that list, so rows must go through this add to be shown.
     */
    class ListAdapter extends ArrayAdapter
    {
        /**
         * Shadows the activity's dataList; this one holds only the rows added to the adapter.
         */
        private List<String[]> dataList = new ArrayList<String[]>();
        int cnt = 0;
        public ListAdapter(Context context, int resId) {
            super(context, resId);
        }

        public void add(String[] object) {
            dataList.add(object);
            super.add(object);
        }

        public void dataListClear(){
            dataList.clear();
        }
        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public String[] getItem(int index) {
            return this.dataList.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListHolder holder;

            // On first use, inflates the row and caches its three TextViews in a ListHolder.
            // Recycled rows get the holder back from the view's tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_productmenu_listitem, parent, false);
                holder = new ListHolder();
                holder.goods = (TextView) row.findViewById(R.id.tx_goods);
                holder.textState = (TextView) row.findViewById(R.id.tx_state);
                holder.colorState = (TextView) row.findViewById(R.id.tx_colorstate);
                row.setTag(holder);
            } else {
                holder = (ListHolder) row.getTag();
            }

            final String[] item = getItem(position);
            holder.goods.setText(item[0]);
            holder.textState.setText("");
            // item[1] is a color resource id stored as text. It is parsed and applied as the text
            // color of the state marker, while the state text is cleared.
            holder.colorState.setTextColor(getResources().getColor(Integer.parseInt(item[1])));

            return row;
        }

        class ListHolder {
            TextView colorState;
            TextView goods;
            TextView textState;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The state is read back from item[1] and compared against color resource ids.
            String[] item = (String[]) (parent.getAdapter().getItem(position));
            int color = Integer.parseInt(item[1]);
            String ment = "";
            switch(color){
                case R.color.red:
                    ment = "DISABLED";
                    break;
                case R.color.yellow:
                    ment = "DOWNLOAD DEMANDS";
                    break;
                case R.color.green:
                    // Only green rows open a screen. The raw goods name and its id are passed to
                    // SystemManager before the activity starts. The "washing machine" test uses
                    // item[2], the raw rather than upper-cased name, so it must match exactly,
                    // case included.
                    SystemManager.setGOODS(item[2]);
                    SystemManager.setLogGoods(goodsManager.GoodsID(item[2]));
                    if(item[2].equals("washing machine")){
                        Intent intent = new Intent(ProductMenu.this, WashingMainActivity.class);
                        ProductMenu.this.startActivity(intent);
                    }else{
                        Intent intent = new Intent(ProductMenu.this, GuideMenuActivity.class);
                        ProductMenu.this.startActivity(intent);
                    }
                    return;
            }

            // The red and yellow cases reach here and show their message in a dismissible OK
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductMenu.this);
            builder.setMessage(ment);
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    /**
     * Shows the clause text in a cancelable dialog. Scrolling to the end opens a YES prompt, and
     * dismissing that prompt also closes the clause dialog.
     */
    private void onAgreeDialog(String contentValue)
    {
        final Dialog clauseDialog = new Dialog(this);
        clauseDialog.setCancelable(true);
        clauseDialog.setContentView(R.layout.layout_signupdialog);
        clauseDialog.setTitle("Clause Content.");

        TextView content = (TextView) clauseDialog.findViewById(R.id.tx_signup_clause_content);
        content.setHorizontallyScrolling(false);
        content.setText(Html.fromHtml(contentValue));

        final ScrollView scrollView = (ScrollView) clauseDialog.findViewById(R.id.signupdialog_scrollview);
        // Starts the text at the top, so the bottom check below fires only after the user scrolls.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener()
                {
                    @Override
                    public void onScrollChanged()
                    {
                        // Once scrolled to the bottom, confirm and close the clause dialog
                        Rect m_rect = new Rect();
                        scrollView.getLocalVisibleRect(m_rect);
                        int height = scrollView.getMeasuredHeight();
                        View view = scrollView.getChildAt(0);
                        // The bottom counts as reached when the visible rect's bottom equals the
                        // child's measured height; height > 0 skips the case before layout. For
                        // example, content 1200 high shown in a 400-high view reaches bottom 1200
                        // after scrolling 800.
                        if((height > 0)&&(m_rect.bottom == view.getMeasuredHeight()))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(clauseDialog.getContext());
                            builder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            // Not cancelable, so only YES closes the prompt; its dismiss listener
                            // then closes the clause dialog.
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    clauseDialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                                                              );
        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
        clauseDialog.show();
    }

    private void onLanguageDialog()
    {
        // Preselects the saved language; if nothing matches, the current languageIndex is kept.
        for(int i=0;i<languageList.length;i++)
        {
            if(setting.getString("language","").equals(languageList[i])) {
                languageIndex = i;
                break;
            }
        }
        AlertDialog.Builder ab= new AlertDialog.Builder(this);
        ab.setTitle(R.string.language);
        ab.setCancelable(false);
        ab.setSingleChoiceItems(languageList,languageIndex, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Choosing an entry updates languageIndex immediately; the OK button then acts on
                // that value.
                languageIndex = which;
            }
        }).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        }).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The names are compared upper-cased, so a change in letter case alone does
                // nothing. Otherwise the new language goes to SystemManager and is saved, and a
                // Locale built from SystemManager.getLocalID updates the resources.
                if(!setting.getString("language","").toUpperCase().equals(languageList[languageIndex].toUpperCase()))
                {
                    SystemManager.setLANGUAGE(languageList[languageIndex]);
                    editor.putString("language", languageList[languageIndex]);
                    editor.commit();
                    Button languageSelectButton = (Button) findViewById(R.id.bt_selectlanguage);
                    SystemManager.getLocalID(setting.getString("language","").toUpperCase());
                    Configuration config = new Configuration();
                    Locale locale = new Locale(SystemManager.getLocalID(setting.getString("language","").toUpperCase()));
                    Locale.setDefault(locale);
                    config.locale = locale;
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    languageSelectButton.setText(setting.getString("language","").toUpperCase());
                    dialog.dismiss();
                    // Reruns the whole loading chain for the new language, which rebuilds every
                    // row's state.
                    InitStart();
                }
            }
        });
        AlertDialog dialog = ab.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    private void onDataDownload(){
        // Builds one path for each file that FileManager lists for each goods item in the active
        // language. If no file is listed, only a toast is shown.
        if(SystemManager.NetworkCheck(this)){
            ArrayList<String> resultList = new ArrayList<String>();
            for(String goods : goodsManager.GoodsList()){
                ArrayList<String> t = fileManager.FileDownloadList(goods, languageList[languageIndex]);
                if(t != null){
                    for(int i=0;i<t.size();i++){
                        // The path joins SystemManager.PATH, the goods name, the language and the
                        // file name. Its folder part matches the folders InitDirectory creates.
                        resultList.add(SystemManager.PATH + goods + "/" + languageList[languageIndex] + "/+" + t.get(i));
                    }
                }
            }
            if(resultList.size() > 0){
                // Copied into an array, which is passed as the task's argument list.
                final String[] result = new String[resultList.size()];
                for(int i=0;i<resultList.size();i++){
                    result[i] = resultList.get(i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Data charges can be generated.\n" +
                                   "It is recommended that you use the Wi-fi."
                                  );
                builder.setNegativeButton("NO",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                }
                                         ).setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Downloads start only after the user accepts the data-charge warning.
                        // FileDownloadAsync receives the path array and this activity's local
                        // class name.
                        new FileDownloadAsync(ProductMenu.this, ProductMenu.this.getLocalClassName()).execute(result);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                Toast.makeText(this, "This file does not exist download.", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(this, "It does not have a network connection.\nPlease connect to the network.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created in onCreate with no Looper argument, so it runs on the main thread. Each step posts
     * the next one, so only one step runs per message.
     */
    class SequentialHandler extends Handler
    {
        private Context context;

        public SequentialHandler(Context context){
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what){
                case INIT_CONNECT_GOODS:
                    GoodsRequest();
                    break;
                case INIT_CONNECT_LANGUAGE:
                    LanguageRequest();
                    break;
                case INIT_CONNECT_FILELIST:
                    FilesRequest();
                    break;
                case INIT_DIRECTORY:
                    InitDirectory();
                    break;
                case INIT_STATE_COLOR:
                    InitListItem();
                    break;
                case INIT_UPDATE_LISTITEM:
                    UpdateListItem();
                default:
                    break;
            }
        }

        /**
         * Online, the chain continues from ReceiverGoodsData. A thrown request is logged and closes
         * the spinner, and then nothing sends the next step. Offline, it continues only with stored
         * goods.
         */
        private void GoodsRequest(){
            // Created only once; reruns after a language change reuse the same manager.
            if(goodsManager == null)
                goodsManager = new GoodsManager(context);

            if(SystemManager.NetworkCheck(context)){
                try {
                    goodsManager.DBRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                    stateDialog.dismiss();
                }
            }else{
                if(goodsManager.GoodsList() != null && goodsManager.GoodsList().length > 0)
                    sendEmptyMessage(INIT_CONNECT_LANGUAGE);
                else
                    Toast.makeText(ProductMenu.this, "You need product information.", Toast.LENGTH_SHORT).show();
            }
        }

        private void LanguageRequest(){
            if(languageManager == null)
                languageManager = new LanguageManager(ProductMenu.this, goodsManager);

            if(SystemManager.NetworkCheck(ProductMenu.this)){
                try {
                    languageManager.RequestLanguage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // The offline path mirrors ReceiverLanguageData: it picks the saved language from
                // the stored defaults and moves on to the file lists.
                if(languageManager.getDefaultLanguages() != null && languageManager.getDefaultLanguages().length > 0){
                    languageList = languageManager.getDefaultLanguages();
                    for(int i=0;i<languageList.length;i++){
                        if(languageList[i].equals(setting.getString("language", "")))
                            languageIndex = i;
                    }
                    SystemManager.setLANGUAGE(languageList[languageIndex]);
                    sendEmptyMessage(INIT_CONNECT_FILELIST);
                }else{
                    Toast.makeText(ProductMenu.this, "You must import the list of languages.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        private void FilesRequest(){
            // Needs languageList from the previous step, since file lists are fetched for
            // languageList[languageIndex].
            if(languageList != null){
                if(fileManager == null)
                    fileManager = new FileManager(ProductMenu.this, goodsManager, languageManager);

                if(SystemManager.NetworkCheck(ProductMenu.this)){
                    try {
                        fileManager.DownloadFile(languageList[languageIndex]);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Offline, fetching is skipped and the chain goes straight to folder creation.
                    sendEmptyMessage(INIT_DIRECTORY);
                }
            }else{
                Toast.makeText(ProductMenu.this, "It must be the first language.", Toast.LENGTH_SHORT).show();
            }
        }

        private void InitDirectory(){
            if(goodsManager   != null &&
               languageManager != null &&
               fileManager     != null
                    ){
                String[] goodsList = goodsManager.getGoodsList();
                for(String goods : goodsList){
                    // mkdir creates one level at a time, so each goods folder is made before its
                    // language subfolders.
                    File folder = new File(SystemManager.PATH + goods);
                    if(!folder.exists())
                        folder.mkdir();
                    String[] languages = languageManager.getLanguages(goodsManager.GoodsID(goods));
                    for(String language : languages){
                        folder = new File(SystemManager.PATH + goods + "/" + language);
                        if(!folder.exists())
                            folder.mkdir();
                    }
                }
            }else {
                Toast.makeText(ProductMenu.this,
                               "Please connect to the network and run the application again.",
                               Toast.LENGTH_LONG
                              ).show();
            }
            // INIT_STATE_COLOR is posted on both branches, including after the toast.
            sendEmptyMessage(INIT_STATE_COLOR);
        }

        /**
         * Handles one goods item per message, advancing GoodsIndex. colorAsync.get() blocks this
         * handler's thread until the background check ends, so rows are added in goods order. If
         * get() throws, the row stays red.
         */
        private void InitListItem(){
            // Post-increment: with 3 goods, three messages use positions 0, 1 and 2. After the
            // third, GoodsIndex is 3, equal to the length, so the list update is posted one second
            // later instead of another item.
            final String itemName = goodsManager.GoodsList()[GoodsIndex++];
            AsyncTask<String, String, String> colorAsync = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params)
                {
                    return String.valueOf(getState(params[0], params[1]));
                }

                // green: usable, yellow: download needed, red: disabled
                private int getState(String goods, String language){
                    boolean isLanguage          = languageManager.isState(goods, language);
                    boolean isDownloadFiles     = fileManager.isDownloadFiles(goods, language);
                    boolean isFTPFiles          = fileManager.isFTPFiles(goods, language);
                    int resultColor;
                    // Worked cases: offline with the language present gives green whatever the
                    // file flags. Online with isLanguage and isFTPFiles true gives green if
                    // isDownloadFiles is false and yellow if it is true. Without isLanguage, or
                    // online without isFTPFiles, the result is red.
                    if((!SystemManager.NetworkCheck(getApplicationContext()) && isLanguage) ||
                       (isLanguage && !isDownloadFiles && isFTPFiles))
                    {
                        resultColor = R.color.green;
                    }else if(isLanguage && isFTPFiles){
                        if(isDownloadFiles)
                            resultColor = R.color.yellow;
                        else
                            resultColor = R.color.white;
                    }else{
                        resultColor = R.color.red;
                    }
                    return resultColor;
                }
            }.execute(itemName, languageList[languageIndex]);

            String color = String.valueOf(R.color.red);
            try {
                color = colorAsync.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // Row layout read by getView and the click listener: [0] name shown, [1] color id, [2]
            // raw name for SystemManager and the screen choice, [3] language.
            dataList.add(new String[] {itemName.toUpperCase(),
                                       color,
                                       itemName,
                                       languageList[languageIndex]
                                      }
                        );
            if(GoodsIndex == goodsManager.GoodsList().length)
                sendEmptyMessageDelayed(INIT_UPDATE_LISTITEM, 1000);
            else
                sendEmptyMessage(INIT_STATE_COLOR);
        }
    }
}
