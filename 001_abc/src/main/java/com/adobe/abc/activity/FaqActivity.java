/*
 * Fetches FAQ JSON from TravelConfig.faqUrl through a NetworkHandler that reports back to this
 * activity's success or error method, showing a cancelable progress dialog while waiting. success
 * dismisses the dialog and parses the response into a list of questions and a map from each
 * question to its answers. These then back a FaqExpandableAdapter on the expandable list. Network
 * errors and parse failures are shown in a toast.
 */
package com.adobe.abc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.abc.R;
import com.adobe.abc.adapter.FaqExpandableAdapter;
import com.adobe.abc.network.NetworkHandler;
import com.adobe.abc.network.NetworkHandlerInterface;
import com.adobe.abc.utility.TravelConfig;
import com.adobe.mobile.AdobeMarketingActivity;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends AdobeMarketingActivity implements NetworkHandlerInterface {

    Context context;
    public static final String NOTIFICATION_URL_KEYNAME = "NotificationUrl";
    List<String> questionList;
    HashMap<String, String> faqMap;

    /**
     * The map is keyed by question text. Two items with the same question add two list entries but
     * keep only the later answer in the map.
     */
    HashMap<String, List<String>> faqMapList;
    ExpandableListView faqExpandableView;

    NetworkHandlerInterface iInterface;
    NetworkHandler handler;
    ProgressDialog pDialog;
    LinearLayout linearLayout2;
    LinearLayout linearLayout1;
    TextView headerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);

        faqExpandableView = (ExpandableListView)findViewById(R.id.faqExpandableView);
        questionList = new ArrayList<String>();
        faqMap = new HashMap<>();
        iInterface = this;
        // The activity is its own listener, so handler results come back to success and error
        // below.
        handler = new NetworkHandler(iInterface,this);
        faqMapList=new HashMap<>();
        headerText = (TextView)findViewById(R.id.headerText);
        headerText.setText("FAQ");

        // Catches anything thrown while starting the request, so the screen still opens, just
        // without entries.
        try {
            getFAQFromAPI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFAQFromAPI() {
        handler.getFaqData(TravelConfig.faqUrl);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Fetching Data ...");
        pDialog.setIndeterminate(false);
        // The dialog can be cancelled with the back key. The request keeps running, and its
        // callback later calls dismiss again, which does nothing on a closed dialog.
        pDialog.setCancelable(true);
        pDialog.show();
    }

    /**
     * Expects the path :items.root.:items.responsivegrid.:items. Any missing level throws
     * JSONException, which success() catches and shows in a toast, and no adapter is set. Each
     * child with "elements" contributes one question and a one-answer list.
     */
    public void displayJsonItem(JSONObject jsonObject) throws JSONException {
        JSONObject items = jsonObject.getJSONObject(":items").getJSONObject("root").getJSONObject(":items").getJSONObject("responsivegrid").getJSONObject(":items");
        Iterator<String> iterator = items.keys();
        // Questions are added in the order keys() yields them, and children without elements are
        // skipped.
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject item = items.getJSONObject(key);
            if (item.has("elements")) {
                System.out.println("KEYS: ------>" + key);
                JSONObject elements = item.getJSONObject("elements");
                String question = elements.getJSONObject("question").getString("value");
                questionList.add(question);
                String answer = elements.getJSONObject("answer").getString("value");
                List<String> list = new ArrayList<>();
                list.add(answer);
                faqMapList.put(question,list);
            }
            Log.i(FaqActivity.class.getSimpleName(),faqMapList.toString());
        }



        // The lists are never cleared, so a second parse would append to the first. Each call
        // builds a new adapter.
        setExpandableAdapter();
    }

    private void setExpandableAdapter(){
        // Both lists are set in onCreate, so an items object with no elements still installs an
        // adapter with no groups.
        if(questionList != null && faqMapList != null){
            FaqExpandableAdapter adapter = new FaqExpandableAdapter(FaqActivity.this,questionList,faqMapList);
            faqExpandableView.setAdapter(adapter);
        }
    }

    @Override
    public void success(JSONObject response) {

        try {
            // Dismissed before parsing, so the dialog closes even when the JSON is malformed.
            pDialog.dismiss();
            if (response != null) {
                displayJsonItem(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void error(VolleyError error) {
        Log.i(FaqActivity.class.getSimpleName(), error.toString());
        // The error's text is shown to the user as is.
        pDialog.dismiss();
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the answer arrives must not leak the dialog's window.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

}
