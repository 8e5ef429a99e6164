/*
 * Builds a developer test menu from a static map whose keys are row labels and whose values are
 * targets, either a class name or a keyword such as "log", "api" or "maa". The map is filled once
 * when the class loads. onCreate turns its keys into list rows, and taps go to an
 * ItemClickListener built with this activity. The two static accessors expose the map and this
 * instance's labels to code outside the class.
 */
package com.wellatro.lrst.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ExperimentConfig;
import unnamed.ItemClickListener;
import unnamed.Logger2;

public class MainTestActivity extends ListActivity {


    /**
     * LinkedHashMap keeps insertion order, so the rows, and the itemNames indices, follow the
     * order of the put calls below.
     */
    private static Map<String,String> itemMap = new LinkedHashMap<String, String>();
    private String[] itemNames;
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    public static Map getItemMap(){
        return itemMap;
    }
    public static String[] getItemNames(MainTestActivity mainTestActivity){
        return mainTestActivity.itemNames;
    }
    static {
        // Runs once per class load, so the labels reflect the log level, API host and flag values
        // at that moment. Nothing in this class relabels them afterwards.
        itemMap.put("Internal Version Info", "InternalVersionInfoActivity");
        itemMap.put("Test Screen Resolution", "TestScreenActivity");
        itemMap.put("Sign Out","com.wellatro.lrst.ui.settings.LoginActivity");
        if(Logger2.getLogLevel() == Log.VERBOSE){
            itemMap.put("Log Level VERBOSE (switch to DEBUG)", "log");
        }else{
            itemMap.put("Log Level DEBUG (switch to VERBOSE)","log");
        }
        // Only a URL starting with the a3 host gets the a3 label; any other URL, including an
        // unexpected one, is labelled a1.
        if(ApiRequest.getApiUrl().startsWith( "http://a3.api-host.example")){
            itemMap.put("a3 (click to switch a1)", "api");
        }else{
            itemMap.put("a1 (click to swith a3)","api");
        }
        if(ExperimentConfig.getInstance().isManualCloseEnabled()){
            itemMap.put("maa disabled (click to enbale)","maa");
        }else{
            itemMap.put("maa enabled (click to disable)","maa");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The array is sized to the map, and toArray fills it in key order, so position i maps to
        // the i-th inserted label.
        itemNames = new String[itemMap.size()];
        itemMap.keySet().toArray(itemNames);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemNames);

        getListView().setAdapter(aa);
        getListView().setOnItemClickListener(itemClickListener);
    }
}
