package com.nd.pptshell.ai.tts.impl;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The engine's offline model files for one voice: "M" is the male voice, any other type the
 * female one. They ship as assets under tts/ and the engine reads them from files, so they are
 * copied once into the app's files directory.
 */
public class OfflineResource {

	private static final String ASSET_DIR = "tts";
	private static final String TEXT_MODEL = "tts_text_model.dat";
	private static final String SPEECH_MODEL_MALE = "tts_speech_male.dat";
	private static final String SPEECH_MODEL_FEMALE = "tts_speech_female.dat";

	private String textFilename;
	private String modelFilename;

	public OfflineResource(Context context, String voiceType) throws IOException {
		File dir = new File(context.getFilesDir(), ASSET_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		AssetManager assets = context.getAssets();
		textFilename = copyAsset(assets, TEXT_MODEL, dir);
		modelFilename = copyAsset(assets, "M".equals(voiceType) ? SPEECH_MODEL_MALE : SPEECH_MODEL_FEMALE, dir);
	}

	public String getTextFilename() {
		return textFilename;
	}

	public String getModelFilename() {
		return modelFilename;
	}

	private static String copyAsset(AssetManager assets, String name, File dir) throws IOException {
		File file = new File(dir, name);
		if (!file.isFile()) {
			File part = new File(dir, name + ".part");
			try (InputStream in = assets.open(ASSET_DIR + "/" + name); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		}
		return file.getAbsolutePath();
	}
}
