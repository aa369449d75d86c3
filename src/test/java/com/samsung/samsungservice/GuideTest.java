/*
 * Exercises the guide screens against the sample data that the product menu downloads before each
 * test: the guide menu, product and barcode search, model diagnostics, error and repair codes,
 * repair tips, movies, the PDF viewer and the CSV reader. Each screen is opened through screen(),
 * which sets the goods first and then passes paired extras. Navigation is checked by taking the
 * next started intent off the activity's queue, and lists by reading the first cell of each
 * adapter item, so the order in which clicks and reads happen matters.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.samsung.samsungservice.CommonBase.DefaultListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide screens, on the sample data the product menu downloads. */
public class GuideTest extends AppTest {
    /**
     * Model rows in the column layout the diagnostic screens take, split with limit -1 so trailing
     * empty cells are kept, giving 12 cells each. The tests expect cell 6 to be the image path
     * (RF_Door, OV_Top), and the error-code file to come from cell 10 for FRIDGE, whose cell 9 is
     * None, but from cell 9 for OVEN.
     */
    private static final String[] FRIDGE = "RF28K9070SG,FRENCH DOOR,French door 28 cu.ft,,,RFK,RF_Door,,RF28,None,RF_Errorcode,".split(",", -1);
    /**
     * For the washer the tests expect cells 9, 10 and 8 behind the first, second and third row
     * buttons.
     */
    private static final String[] WASHER = "WW90T554DAW,DRUM,Front loader 9 kg,,,WM_Panel,WM_Product,WWT,WM_Manual,WM_Errorcode,WM_Symptoms,".split(",", -1);
    /**
     * Cell 10 is None here, and the tests expect the second and third buttons hidden.
     */
    private static final String[] AIRCON = "AR12TXHQASI,WALL MOUNT,Wall mount 12k BTU,,,AC_Panel,AC_Product,ACW,AC_Repairtips,AC_Errorcode,None,AR12".split(",", -1);
    private static final String[] OVEN = "NV75K5571RS,BUILT-IN,Built-in oven 75 l,,,,OV_Top,,OV_Repairtips,OV_Errorcode,,".split(",", -1);

    /**
     * Runs before each test so every screen below finds the downloaded sample files.
     */
    @Before
    public void downloadTheSample() {
        downloaded(productMenu());
    }

    /**
     * Extras alternate key and value: a String[] or Integer value gets its typed putExtra and
     * anything else is cast to String, so another type throws ClassCastException and an odd count
     * runs past the array end. GOODS is set before open so the screen starts under that goods.
     */
    private static <T extends Activity> T screen(Class<T> type, String goods, Object... extras) {
        SystemManager.setGOODS(goods);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String[])
                intent.putExtra((String) extras[i], (String[]) extras[i + 1]);
            else if (extras[i + 1] instanceof Integer)
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return open(type, intent);
    }

    /**
     * Reads the adapter rather than the visible rows, so filtered-out items are already gone;
     * String[] items give their first cell, anything else its string form.
     */
    private static List<String> column0(Activity screen, int list) {
        List<String> rows = new ArrayList<>();
        ListView listView = (ListView) screen.findViewById(list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            rows.add(item instanceof String[] ? ((String[]) item)[0] : String.valueOf(item));
        }
        return rows;
    }

    /**
     * Sets the query without submitting, so the lists are expected to filter on text change alone.
     */
    private static void search(Activity screen, int searchView, String text) {
        ((SearchView) screen.findViewById(searchView)).setQuery(text, false);
    }

    /**
     * Takes the next started intent off the activity's queue and gives its class name relative to
     * the package, e.g. ".BarcodeActivity", or null when nothing was started.
     */
    private static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void theGuideMenuShowsTheCardsOfItsGoods() {
        GuideMenuActivity fridge = screen(GuideMenuActivity.class, "refrigerator");
        // For the refrigerator the repair-code label shows while the reference and movie labels
        // stay hidden.
        assertEquals(View.VISIBLE, fridge.findViewById(R.id.guidemenu_repaircode).getVisibility());
        assertEquals(View.INVISIBLE, fridge.findViewById(R.id.guidemenu_reference).getVisibility());
        assertEquals(View.INVISIBLE, fridge.findViewById(R.id.guidemenu_howtomovie).getVisibility());
        int[] cards = {R.id.cv_productsearch, R.id.cv_serialnumberscan, R.id.cv_repaircode, R.id.cv_repairtips};
        String[] opens = {".ProductSearchActivity", ".BarcodeActivity", ".RepaircodeActivity", ".RepairtipsActivity"};
        // Each click is read back at once, so each started intent is matched to its own card.
        for (int i = 0; i < cards.length; i++) {
            fridge.findViewById(cards[i]).performClick();
            assertEquals(opens[i], started(fridge));
        }

        GuideMenuActivity aircon = screen(GuideMenuActivity.class, "air conditioner");
        assertEquals(View.INVISIBLE, aircon.findViewById(R.id.guidemenu_repaircode).getVisibility());
        aircon.findViewById(R.id.cv_movie).performClick();
        assertEquals(".MovieSearchActivity", started(aircon));
        aircon.findViewById(R.id.cv_repairtips).performClick();
        Intent tips = shadowOf(aircon).getNextStartedActivity();
        assertEquals("AC_Repairtips", tips.getStringExtra("File"));
        aircon.findViewById(R.id.cv_reference).performClick();
        Intent reference = shadowOf(aircon).getNextStartedActivity();
        // The air conditioner's reference card opens the shared DefaultListView, which is then
        // opened to read its single row.
        assertEquals(".CommonBase.DefaultListView", reference.getComponent().getShortClassName());
        assertEquals(Arrays.asList("Refrigerant charge table"), column0(open(DefaultListView.class, reference), R.id.defaultList));
    }

    @Test
    public void productSearchFiltersByPrefixAndOpensTheModelsDiagnostic() {
        ProductSearchActivity search = screen(ProductSearchActivity.class, "refrigerator");
        assertEquals(Arrays.asList("RF28K9070SG", "RS27T5200SR"), column0(search, R.id.productsearch_list));
        // A one-letter query shows nothing, while "rs" matches RS27T5200SR, so a single character
        // is not enough and matching ignores case.
        search(search, R.id.sv_productsearch, "r");
        assertEquals(Arrays.asList(), column0(search, R.id.productsearch_list));
        search(search, R.id.sv_productsearch, "rs");
        assertEquals(Arrays.asList("RS27T5200SR"), column0(search, R.id.productsearch_list));
        Intent next = click(search, R.id.productsearch_list, 0);
        assertEquals(".DiagnosticActivity", next.getComponent().getShortClassName());
        // Cell 5 of the passed model row comes from the sample data, here RST.
        assertEquals("RST", next.getStringArrayExtra("Model")[5]);

        WashingMainActivity washer = screen(WashingMainActivity.class, "washing machine");
        // Row 1 of the washer's product-code list carries category DRYER into a
        // ProductSearchActivity that lists dryers only and opens the washing diagnostic.
        Intent category = click(washer, R.id.productcode_list, 1);
        assertEquals("DRYER", category.getStringExtra("category"));
        ProductSearchActivity dryers = open(ProductSearchActivity.class, category);
        assertEquals(Arrays.asList("DV90T5240AW"), column0(dryers, R.id.productsearch_list));
        assertEquals(".WashingDiagnosticActivity", click(dryers, R.id.productsearch_list, 0).getComponent().getShortClassName());
    }

    /**
     * Feeds a scan result straight to onActivityResult: null contents stand for a cancelled scan
     * with no data, anything else is returned as SCAN_RESULT with RESULT_OK.
     */
    private static BarcodeActivity scan(String goods, String contents) {
        BarcodeActivity barcode = screen(BarcodeActivity.class, goods);
        Intent result = contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents);
        barcode.onActivityResult(IntentIntegrator.REQUEST_CODE, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return barcode;
    }

    @Test
    public void aScanOpensTheMatchingModelOrAsksToTryAgain() {
        // A code with a /EU suffix still opens the RS27T5200SR diagnostic; the suffix is not part
        // of the model name passed on.
        BarcodeActivity fridge = scan("refrigerator", "RS27T5200SR/EU");
        Intent next = shadowOf(fridge).getNextStartedActivity();
        assertEquals(".DiagnosticActivity", next.getComponent().getShortClassName());
        assertEquals("RS27T5200SR", next.getStringArrayExtra("Model")[0]);
        open(DiagnosticActivity.class, next);
        // Opening the diagnostic is expected to close the scanner.
        assertTrue("the scanner closes", fridge.isFinishing());

        // An air-conditioner model opens the washing diagnostic instead.
        assertEquals(".WashingDiagnosticActivity", started(scan("air conditioner", "AR12TXHQASI")));
        scan("refrigerator", "XX99");
        // An unknown code is echoed after the try-again text, separated by one space.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tryagain) + " XX99",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A cancel, a partial code and a model scanned under another goods all give the bare
        // try-again text.
        for (String[] goodsAndText : new String[][] {{"refrigerator", null}, {"refrigerator", "RF2"}, {"vacuum", "RF28K9070SG"}}) {
            scan(goodsAndText[0], goodsAndText[1]);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tryagain),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void theDiagnosticShowsItsListOrTopImageAndOpensTheZoom() {
        DiagnosticActivity fridge = screen(DiagnosticActivity.class, "refrigerator", "Model", FRIDGE);
        ListView list = (ListView) fridge.findViewById(R.id.diagnostic_list);
        assertEquals(2, list.getAdapter().getCount());
        // The second row's text joins two lines with the system line separator.
        assertEquals("Check the display, then the door switch." + System.getProperty("line.separator") + "Press Lighting to step through the loads.",
                ((String[]) list.getAdapter().getItem(1))[1]);
        // Row 0's image click passes cell 6 of the model row as Path; the zoom screen is then
        // opened to check that it decodes a bitmap.
        list.getChildAt(0).findViewById(R.id.diagnostic_image).performClick();
        Intent zoom = shadowOf(fridge).getNextStartedActivity();
        assertEquals("RF_Door", zoom.getStringExtra("Path"));
        ImageView image = (ImageView) open(SplashActivity.ImageViewActivity.class, zoom).findViewById(R.id.activityimage);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        fridge.findViewById(R.id.bt_errorcode).performClick();
        assertEquals("RF_Errorcode", shadowOf(fridge).getNextStartedActivity().getStringExtra("ErrorCode"));

        // The oven row gives no list here; its top image, error-code and repair-tips buttons are
        // checked instead, the last opening DefaultListView with one row.
        DiagnosticActivity oven = screen(DiagnosticActivity.class, "oven", "Model", OVEN);
        assertEquals("NV75K5571RS", ((TextView) oven.findViewById(R.id.tv_modelcode)).getText().toString());
        oven.findViewById(R.id.topImg_Img).performClick();
        assertEquals("OV_Top", shadowOf(oven).getNextStartedActivity().getStringExtra("Path"));
        oven.findViewById(R.id.bt_errorcode).performClick();
        assertEquals("OV_Errorcode", shadowOf(oven).getNextStartedActivity().getStringExtra("ErrorCode"));
        oven.findViewById(R.id.bt_repairtips).performClick();
        Intent tips = shadowOf(oven).getNextStartedActivity();
        assertEquals(".CommonBase.DefaultListView", tips.getComponent().getShortClassName());
        assertEquals(Arrays.asList("Door hinge"), column0(open(DefaultListView.class, tips), R.id.defaultList));
    }

    @Test
    public void errorCodesFilterAndLeadToTheGoodsDetail() {
        DiagnosticErrorcodeActivity fridge = screen(DiagnosticErrorcodeActivity.class, "refrigerator", "ErrorCode", "RF_Errorcode", "Depth", 1);
        assertEquals(Arrays.asList("22E - Fridge fan", "5E - Defrost sensor"), column0(fridge, R.id.errorcode_list));
        // Unlike product search, "Defrost" matches inside the title, not at its start.
        search(fridge, R.id.sv_errorcode_search, "Defrost");
        assertEquals(Arrays.asList("5E - Defrost sensor"), column0(fridge, R.id.errorcode_list));
        // Clearing the query restores both rows before row 0 is clicked.
        search(fridge, R.id.sv_errorcode_search, "");
        Intent detail = click(fridge, R.id.errorcode_list, 0);
        DiagnosticRepairDetailActivity repair = open(DiagnosticRepairDetailActivity.class, detail);
        assertEquals(Arrays.asList("22E - Fridge fan", "22E - Fridge fan"), column0(repair, R.id.repairdetail_list));
        ListView rows = (ListView) repair.findViewById(R.id.repairdetail_list);
        // Both detail rows carry the code title; the second row's code field reads Fan wiring.
        assertEquals("Fan wiring", ((TextView) rows.getChildAt(1).findViewById(R.id.repairdetail_code)).getText().toString());

        DiagnosticErrorcodeActivity aircon = screen(DiagnosticErrorcodeActivity.class, "air conditioner", "ErrorCode", "AC_Errorcode", "Depth", 1);
        // At depth 1 an air-conditioner row opens another error-code screen with Depth 2, titled
        // after the clicked row.
        Intent depth2 = click(aircon, R.id.errorcode_list, 0);
        assertEquals(2, depth2.getIntExtra("Depth", 0));
        DiagnosticErrorcodeActivity sensors = open(DiagnosticErrorcodeActivity.class, depth2);
        assertEquals("E1 - Sensor errors", sensors.getSupportActionBar().getTitle().toString());
        assertEquals(".DiagnosticRepairDetailActivity", click(sensors, R.id.errorcode_list, 0).getComponent().getShortClassName());
        // At depth 2, row 0 opens the repair detail while row 1 passes AC_Manual to a PDF.
        assertEquals("AC_Manual", click(sensors, R.id.errorcode_list, 1).getStringExtra("PDF"));

        DiagnosticErrorcodeActivity oven = screen(DiagnosticErrorcodeActivity.class, "oven", "ErrorCode", "OV_Errorcode", "Depth", 1);
        // For the oven the first row goes straight to the PDF viewer.
        Intent pdf = click(oven, R.id.errorcode_list, 0);
        assertEquals(".PDFViewActivity", pdf.getComponent().getShortClassName());
        assertEquals("OV_Manual", pdf.getStringExtra("PDF"));
    }

    @Test
    public void repairCodesListTheRefrigeratorCodesAndOpenTheirDetail() {
        RepaircodeActivity codes = screen(RepaircodeActivity.class, "refrigerator");
        assertEquals(Arrays.asList("R01 - Door gasket", "R02 - Ice maker"), column0(codes, R.id.errorcode_list));
        search(codes, R.id.sv_errorcode_search, "Ice");
        // The click index refers to the filtered list: after searching Ice, row 0 is R02.
        Intent detail = click(codes, R.id.errorcode_list, 0);
        assertEquals(".DiagnosticRepairDetailActivity", detail.getComponent().getShortClassName());
        assertEquals("R02 - Ice maker", detail.getStringArrayExtra("Item")[0]);
    }

    @Test
    public void repairTipsFollowNestedListsToThePdf() {
        RepairtipsActivity tips = screen(RepairtipsActivity.class, "refrigerator");
        assertEquals(Arrays.asList("No cooling", "Service manual"), column0(tips, R.id.defaultList));
        // A tips row naming another file opens it nested at Depth 2, and that list's row then
        // leads to RF_Manual.
        Intent nested = click(tips, R.id.defaultList, 0);
        assertEquals("RF_Tips_Cooling", nested.getStringExtra("File"));
        assertEquals(2, nested.getIntExtra("Depth", 0));
        DefaultListView cooling = open(DefaultListView.class, nested);
        assertEquals("RF_Manual", click(cooling, R.id.defaultList, 0).getStringExtra("PDF"));
        assertEquals(".PDFViewActivity", click(tips, R.id.defaultList, 1).getComponent().getShortClassName());

        // Under German the repair-tips card starts nothing and shows the notfile toast instead.
        SystemManager.setLANGUAGE("German");
        GuideMenuActivity german = screen(GuideMenuActivity.class, "refrigerator");
        german.findViewById(R.id.cv_repairtips).performClick();
        assertEquals(null, started(german));
        assertEquals(german.getString(R.string.notfile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moviesSearchByPrefixAndOpenAViewer() {
        MovieSearchActivity movies = screen(MovieSearchActivity.class, "air conditioner");
        // As in product search, one letter shows nothing and the mixed-case "fI" matches Filter
        // cleaning.
        search(movies, R.id.sv_move, "f");
        assertEquals(Arrays.asList(), column0(movies, R.id.movie_list));
        search(movies, R.id.sv_move, "fI");
        assertEquals(Arrays.asList("Filter cleaning"), column0(movies, R.id.movie_list));
        assertEquals("http://video.example/ac_filter.mp4", click(movies, R.id.movie_list, 0).getData().toString());
        search(movies, R.id.sv_move, "");
        Intent local = click(movies, R.id.movie_list, 1);
        assertEquals(Intent.ACTION_VIEW, local.getAction());
        assertEquals(SystemManager.PATH + "AC_Fan.mp4", local.getData().toString());
        assertEquals("video/*", local.getType());
    }

    @Test
    public void thePdfViewShowsPageOverCount() {
        PDFViewActivity pdf = screen(PDFViewActivity.class, "refrigerator", "PDF", "RF_Manual");
        // The page label reads current page over page count, starting at 1.
        assertEquals("1/3", ((TextView) pdf.findViewById(R.id.page)).getText().toString());

        // A PDF name with no file behind it gives the re-download toast.
        screen(PDFViewActivity.class, "refrigerator", "PDF", "Missing");
        assertEquals("not exists .pdf file. re download data!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWashingDiagnosticHasItsThreeButtons() {
        WashingDiagnosticActivity washer = screen(WashingDiagnosticActivity.class, "washing machine", "Model", WASHER);
        View row = ((ListView) washer.findViewById(R.id.diagnostic_list)).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.diagnostic_text)).getText().toString().startsWith("Test mode: press Temp"));
        // Each of the three buttons in row 0 starts a screen with a different cell of the washer
        // row.
        row.findViewById(R.id.bt_one).performClick();
        assertEquals("WM_Errorcode", shadowOf(washer).getNextStartedActivity().getStringExtra("ErrorCode"));
        row.findViewById(R.id.bt_two).performClick();
        assertEquals("WM_Symptoms", shadowOf(washer).getNextStartedActivity().getStringExtra("ErrorCode"));
        row.findViewById(R.id.bt_three).performClick();
        assertEquals("WM_Manual", shadowOf(washer).getNextStartedActivity().getStringExtra("PDF"));

        WashingDiagnosticActivity aircon = screen(WashingDiagnosticActivity.class, "air conditioner", "Model", AIRCON);
        View acRow = ((ListView) aircon.findViewById(R.id.diagnostic_list)).getChildAt(0);
        // For the air conditioner the second and third buttons are hidden.
        assertEquals(View.INVISIBLE, acRow.findViewById(R.id.bt_two).getVisibility());
        assertEquals(View.INVISIBLE, acRow.findViewById(R.id.bt_three).getVisibility());
    }

    @Test
    public void csvRowsKeepEmptyCellsAndSkipBlankLines() throws Exception {
        SystemManager.setGOODS("oven");
        // The file is written under PATH/oven/English, where ReadCSV("Rows") is expected to find
        // it with goods oven.
        try (FileOutputStream out = new FileOutputStream(SystemManager.PATH + "oven/English/Rows.csv")) {
            out.write("a,b;c,,\n\nd\n".getBytes("UTF-8"));
        }
        List<?> rows = SystemManager.ReadCSV("Rows");
        // "a,b;c,,\n\nd\n" gives two rows: the semicolon stays inside a cell, the two trailing
        // empty cells are kept, and the blank line is skipped.
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"a", "b;c", "", ""}, (String[]) rows.get(0));
        assertArrayEquals(new String[]{"d"}, (String[]) rows.get(1));
    }
}
