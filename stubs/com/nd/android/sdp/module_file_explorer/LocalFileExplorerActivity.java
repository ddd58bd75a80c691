// Stand-in for the file explorer module: lists the files of external storage (folders open on a
// tap); tapping a file returns it as "paths".
package com.nd.android.sdp.module_file_explorer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LocalFileExplorerActivity extends ListActivity {
    private File[] mFiles = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        File[] files = dir.listFiles();
        mFiles = files == null ? new File[0] : files;
        Arrays.sort(mFiles);
        String[] names = new String[mFiles.length];
        for (int i = 0; i < mFiles.length; i++) {
            names[i] = mFiles[i].getName() + (mFiles[i].isDirectory() ? "/" : "");
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = mFiles[position];
        if (file.isDirectory()) {
            show(file);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }
}
