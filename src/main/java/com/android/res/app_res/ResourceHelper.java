package com.android.res.app_res;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's bundled data files, read from assets as they are: the home items and the teacher-course list under
 * app_res/, and one chapter-and-knowledge file per question box under app_res/chapter_knowledge/.
 */
public class ResourceHelper {

    public static final String HOME_ITEM_JSON_DATA = "app_res";
    public static final String HOME_ITEM_JSON_WHOLE_NAME = "home_items.json";
    public static final String EXCELLENT_COURSE_LIST_JOSN_NAME = "excellent_course_list.json";

    private static final String CHAPTER_KNOWLEDGE_DIR = HOME_ITEM_JSON_DATA + "/chapter_knowledge";

    private ResourceHelper() {
    }

    public static InputStream getDecodedData(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    public static String getDecodedDataDir() {
        return CHAPTER_KNOWLEDGE_DIR;
    }

    public static String[] getDecodedDataFileNames(Context context) throws IOException {
        return context.getAssets().list(CHAPTER_KNOWLEDGE_DIR);
    }
}
