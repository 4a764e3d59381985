/*
 * Helpers for GL shader setup: loading shader text from app assets, compiling and linking it into
 * a program, and logging pending GL errors. join and loadShaderSource share a '#' separator, so a
 * joined list of asset paths loads as one concatenated source, which createProgram then compiles.
 */
package com.ralrilor.app.common.ve.shader;

import android.opengl.GLES20;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrilor.app.common.xlog.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GlUtil {
	private static final String TAG = "f";

	public static void checkGlError() {
		checkGlErrorWithTag("");
	}

	/**
	 * glGetError reports one queued error per call, so the loop keeps reading until it returns 0,
	 * logging each error with a stack trace.
	 */
	public static void checkGlErrorWithTag(String s) {
		int glerr = GLES20.glGetError();
		if (glerr != 0) {
			Logger.info(TAG, ": glError " + glerr, new Throwable());
		}
		while (glerr != 0) {
			glerr = GLES20.glGetError();
			if (glerr != 0) {
				Logger.info(TAG, ": glError " + glerr, new Throwable());
			}
		}
	}

	/**
	 * Appends '#' after every element, the last one included: join("a", "b") gives "a#b#"; null or
	 * empty input gives an empty string.
	 */
	public static String join(String... sl){
		StringBuilder stringBuilder = new StringBuilder();
		if( sl!=null && sl.length>0 ) {
			for(int i=0; i <sl.length; i++){
				stringBuilder.append(sl[i]);
				stringBuilder.append("#");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Both arguments go straight to compileShader as source text; the method returns 0 if either
	 * shader is 0 or linking fails, while compile errors throw instead.
	 */
	public static int createProgram(String vertexPath, String fragmentPath) {
		int vertexShader;
		int fragmentShader;
		int programId;
		int[] linked = new int[1];
		vertexShader = compileShader(vertexPath, GLES20.GL_VERTEX_SHADER);
		if (vertexShader == 0) {
			Logger.debug(TAG, "Load Vertex Shader Failed");
			return 0;
		}
		fragmentShader = compileShader(fragmentPath, GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader == 0) {
			Logger.debug(TAG, ":Load Fragment Shader Failed");
			return 0;
		}
		programId = GLES20.glCreateProgram();

		GLES20.glAttachShader(programId, vertexShader);
		GlUtil.checkGlError();

		GLES20.glAttachShader(programId, fragmentShader);
		GlUtil.checkGlError();

		GLES20.glLinkProgram(programId);
		GlUtil.checkGlError();

		GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] <= 0) {
			Logger.debug(TAG, "Linking Failed");
			return 0;
		}
		// Deleting attached shaders only flags them; GL frees them when the program itself is
		// deleted.
		GLES20.glDeleteShader(vertexShader);
		GlUtil.checkGlError();

		GLES20.glDeleteShader(fragmentShader);
		GlUtil.checkGlError();
		return programId;
	}

	public static int compileShader(final String source, final int type) {
		final int[] compiled = new int[1];
		final int shader = GLES20.glCreateShader(type);
		GlUtil.checkGlError();

		GLES20.glShaderSource(shader, source);
		GlUtil.checkGlError();

		GLES20.glCompileShader(shader);
		GlUtil.checkGlError();

		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		GlUtil.checkGlError();

		// A failed compile throws with the driver's info log rather than returning 0.
		if( compiled[0]== 0 ) {
			throw new RuntimeException("Load Shader Failed Compilation\n" + GLES20.glGetShaderInfoLog(shader));
		}

		return shader;
	}

	/**
	 * Splits on '#', where split drops the trailing empty entry that join leaves, then reads each
	 * asset in order and re-adds the newline that readLine strips so directives stay on their own
	 * lines. Any exception, including one from a null argument, is reported to Crashlytics and
	 * yields null.
	 */
	public static String loadShaderSource(String pathList){
		StringBuilder source = new StringBuilder();

		BufferedReader bufferedReader = null;
		InputStream stream = null;
		String mergedShader = null;
		try {
			String[] fileList = pathList.split("#");
			for (String file : fileList) {
				stream = Utils.getApp().getAssets().open(file);
				InputStreamReader reader = new InputStreamReader(stream);
				bufferedReader = new BufferedReader(reader);
				String line;
				while ((line = bufferedReader.readLine())!=null) {
					source.append(line);
					source.append("\n");
				}
				// close each asset before opening the next one
				bufferedReader.close();
			}
			mergedShader =  source.toString();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}finally {
			if( bufferedReader!=null ) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
			if( stream!=null ){
				try {
					stream.close();
				} catch (IOException ignore) {
				}
			}
		}
		return mergedShader;
	}
}
