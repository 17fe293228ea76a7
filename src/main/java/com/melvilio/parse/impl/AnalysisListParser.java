/*
 * Turns the JSON text of two news endpoints into an AnalysisResponse. Both methods follow the same
 * steps: blank input yields null, and malformed JSON propagates a JSONException to the caller.
 * errorCode and message are then read with fallbacks, and finally the data array is walked. parser
 * builds categories that each hold a nested news list and reads every key strictly. parserNews
 * builds one flat article list and tolerates missing keys.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.apps.home.news.bean.AnalysisItem;
import com.melvilio.apps.home.news.bean.AnalysisNews;
import com.melvilio.apps.home.news.bean.AnalysisResponse;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 咨询解析</p>
 */
public class AnalysisListParser extends BasicParser {

    public AnalysisListParser() {
    }

    /**
     * Reads data as categories shaped {id, name, news[]}, each becoming an AnalysisItem that
     * carries its AnalysisNews list. Every key is read with get*, so one missing or wrongly typed
     * key in any category or news entry jumps to the empty catch, and analysisItemList is never
     * assigned. An empty data array instead yields an empty list.
     */
    @Override
    public AnalysisResponse parser(String response) throws JSONException {

        // Null or empty text gives null rather than a response object, so callers must null-check
        // before reading the error code.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        LogUtils.debug(this.getClass(), "OrderParser response = " + response);
        JSONObject jsonRoot = new JSONObject(response);
        AnalysisResponse basicJio = new AnalysisResponse();

        try {
            // getString renders a numeric errorCode as text, so both 0 and "0" parse to 0; a
            // missing key or non-numeric text such as "abc" falls back to -1.
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
            LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
            LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        // data: [{"id", "name", "news": [{"addTime", "title", "url", "imageUrl"}]}]
        try {
            JSONArray analysisArray = jsonRoot.getJSONArray("data");
            if (analysisArray != null) {
                List<AnalysisItem> analysisList = new ArrayList<AnalysisItem>();
                for (int i = 0; i < analysisArray.length(); i++) {
                    // The cast throws ClassCastException when an element is not an object, which
                    // abandons the whole list the same way a missing key does.
                    JSONObject jsonObject = (JSONObject) analysisArray.get(i);
                    AnalysisItem analysisItem = new AnalysisItem();
                    analysisItem.id = jsonObject.getInt("id");
                    analysisItem.name = jsonObject.getString("name");

                    JSONArray newsArray = jsonObject.getJSONArray("news");
                    if (newsArray != null) {
                        List<AnalysisNews> analysisNewsList = new ArrayList<AnalysisNews>();
                        for (int j = 0; j < newsArray.length(); j++) {
                            AnalysisNews analysisNews = new AnalysisNews();
                            JSONObject newsObject = (JSONObject) newsArray.get(j);
                            analysisNews.addTime = newsObject.getString("addTime");
                            analysisNews.title = newsObject.getString("title");
                            analysisNews.url = newsObject.getString("url");
                            analysisNews.imageUrl = newsObject.getString("imageUrl");
                            analysisNewsList.add(analysisNews);
                        }
                        // Reached only if every news entry of this category parsed; for example, a
                        // category whose third of three entries lacks url throws before this line
                        // and before the category is added.
                        analysisItem.analysisNewsList = analysisNewsList;
                    }
                    analysisList.add(analysisItem);
                }

                // Set only after the loop finishes, so the response holds either every category or
                // no list at all.
                basicJio.analysisItemList = analysisList;
            }

        } catch (Exception e) {
        }

        return basicJio;
    }

    /**
     * Handles the same envelope as parser, but data is a flat array of article objects mapped
     * directly to AnalysisNews. optString turns a missing ArticleId or ChargeMoney into an empty
     * string instead of aborting. Only a missing data array or a non-object element skips
     * setAnalysisNews. It overrides nothing, so it runs only when called on this class directly.
     */
    public AnalysisResponse parserNews(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        LogUtils.debug(this.getClass(), "OrderParser response = " + response);
        JSONObject jsonRoot = new JSONObject(response);
        AnalysisResponse basicJio = new AnalysisResponse();

        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
            LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
            LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        // data: [{"ArticleId", "ArticleTitle", "ChargeMoney", "Description", "ImagePath", "url"}]
        try {
            JSONArray analysisArray = jsonRoot.getJSONArray("data");
            if (analysisArray != null) {
                List<AnalysisNews> analysisNewsList = new ArrayList<AnalysisNews>();
                for (int i = 0; i < analysisArray.length(); i++) {
                    AnalysisNews analysisNews = new AnalysisNews();
                    JSONObject jsonObject = (JSONObject) analysisArray.get(i);

                    analysisNews.setArticleId(jsonObject.optString("ArticleId"));
                    // ArticleTitle and ImagePath fill the same title and imageUrl slots that
                    // parser fills from title and imageUrl.
                    analysisNews.setTitle(jsonObject.optString("ArticleTitle"));
                    analysisNews.setChargeMoney(jsonObject.optString("ChargeMoney"));
                    analysisNews.setDescription(jsonObject.optString("Description"));
                    analysisNews.setImageUrl(jsonObject.optString("ImagePath"));
                    analysisNews.setUrl(jsonObject.optString("url"));
                    analysisNewsList.add(analysisNews);
                }

                // Attached only after all elements were mapped, so a failure partway through
                // leaves no article list on the response.
                basicJio.setAnalysisNews(analysisNewsList);
            }

        } catch (Exception e) {
        }

        return basicJio;
    }

}
