/*
 * Static helpers for the app. A cached thread pool runs background work. Lenient parsers return
 * zero or false instead of throwing. Formatters for prices, discounts and counts switch to a 万
 * unit above 10000. Bitmaps are loaded with EXIF rotation and downsampling. Other helpers do URL
 * coding, WebView and input-method cleanup. Only the thread pool is shared state; every other
 * method stands alone.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Utility {

	/**
	 * A cached pool reuses idle threads and creates new ones without limit, so each task in a
	 * burst gets a thread right away.
	 */
	private static Executor taskDistributor = Executors.newCachedThreadPool();

	public static void runInBackground(final Runnable runnable) {
		taskDistributor.execute(runnable);
	}

	/**
	 * Only Integer or numeric String input is read. Null, other types and unparsable text give 0,
	 * so "12" gives 12 while "1.5" gives 0.
	 */
	public static int parseInt(Object object) {
		int result = 0;
		if (object != null) {
			try {
				if (object instanceof Integer) {
					result = (Integer) object;
				} else if (object instanceof String) {
					result = Integer.parseInt((String) object);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Only Long or String input is read, so an Integer object gives 0.
	 */
	public static long parseLong(Object object) {
		long result = 0;
		if (object != null) {
			try {
				if (object instanceof Long) {
					result = (Long) object;
				} else if (object instanceof String) {
					result = Long.parseLong((String) object);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Only Float or String input is read, so a Double object gives 0.
	 */
	public static float parseFloat(Object object) {
		float result = 0f;
		if (object != null) {
			try {
				if (object instanceof Float) {
					result = (Float) object;
				} else if (object instanceof String) {
					result = Float.parseFloat((String) object);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Any string except "0" or "false" (in any case) is true, including "" and "no". An Integer is
	 * true when non-zero, and other types are false.
	 */
	public static boolean parseBoolean(Object object) {
		boolean result = false;
		if (object != null) {
			try {
				if (object instanceof Boolean) {
					result = (Boolean) object;
				} else if (object instanceof String) {
					result = !((String) object).equalsIgnoreCase("0") && !((String) object).equalsIgnoreCase("false");
				} else if (object instanceof Integer) {
					result = (Integer) object == 0 ? false : true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String formatPrice(float price) {
		// Prices above 10000 are shown in units of 万: 25000 gives "¥2.50万", while exactly 10000
		// gives "¥10000.00".
		if (price > 10000.0f) {
			return String.format("%s%.2f%s", "¥", price / 10000.0f, "万");
		}
		return String.format("%s%.2f", "¥", price);
	}

	public static String formatDiscount(float discount) {
		return String.format("%.1f%s", discount, "折");
	}

	/**
	 * 12345 gives "1.23万人读过". A count of 10000 or less is printed as a whole number.
	 */
	public static String formatReaderCount(int readCount) {
		if (readCount > 10000) {
			return String.format("%.2f%s", readCount * 1.0 / 10000L, "万人读过");
		}
		return String.format("%d%s", readCount, "人读过");
	}

	/**
	 * Null becomes an empty string. If encoding throws, the input comes back unchanged.
	 */
	public static String encode(String inputStr) {
		if (inputStr == null) {
			inputStr = "";
		} else {
			try {
				inputStr = URLEncoder.encode(inputStr, "UTF-8");
			} catch (Exception e) {

			}
		}
		return inputStr;
	}

	public static String decode(String inputStr) {

		if (inputStr == null) {
			inputStr = "";
		} else {
			try {
				inputStr = URLDecoder.decode(inputStr, "UTF-8");
			} catch (Exception e) {
			}
		}
		return inputStr;
	}

	public static boolean isEmpty(String str) {
		// The literal "0" also counts as empty. Trimming happens only for the blank test, so " 0 "
		// is not empty.
		return str == null || str.length() == 0 || str.trim().length() == 0 || str.equals("0");
	}

	public static Bitmap handlePicFile(String filepath) {
		return handlePicFile(filepath, 0, 0);
	}

	/**
	 * Reads the EXIF orientation, decodes only the bounds, picks a sample size from the upright
	 * size, then decodes and rotates. Errors are swallowed, so the result is null or an unrotated
	 * bitmap, never an exception.
	 */
	public static Bitmap handlePicFile(String filepath, int expectWidth, int expectHeight) {
		if (Utility.isEmpty(filepath)) {
			return null;
		}
		File file = new File(filepath);
		if (!file.exists()) {
			return null;
		}
		int degree = 0;
		try {
			ExifInterface exif;
			exif = new ExifInterface(filepath);
			int orientationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientationValue) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (Throwable ex) {

		}

		int sampleSize = 1;
		Bitmap pic = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 这个取true的时候，就只解析headers中的数据，不会跑出OOM
			pic = BitmapFactory.decodeFile(filepath, opts);
			int picWidth = opts.outWidth;
			int picHeight = opts.outHeight;
			// For 90 and 270 degrees, width and height are swapped so the sample size matches the
			// image as it will be shown.
			if (degree == 90 || degree == 270) {
				picWidth = opts.outHeight;
				picHeight = opts.outWidth;
			}

			sampleSize = getSampleSize(picWidth, picHeight, expectWidth, expectHeight);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			opts.inDither = false;
			opts.inPreferredConfig = null;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			pic = BitmapFactory.decodeFile(filepath, opts);

			if (degree != 0 && pic != null) {
				Matrix m = new Matrix();
				m.setRotate(degree, pic.getWidth(), pic.getHeight());// 旋转
				Bitmap resizedBitmap = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), m, true);
				// The source is recycled only when createBitmap returned a different object,
				// because it may hand back the same one.
				if (resizedBitmap != null && pic != resizedBitmap) {
					pic.recycle();
					pic = resizedBitmap;
				}
			}
		} catch (Throwable ex) {

		}
		return pic;
	}

	/**
	 * If either side is under 1.8 times its target, the image is decoded at full size. Otherwise
	 * the larger ratio is rounded down when its fraction is under 0.3 and up when it is not. With
	 * 720 targets, 3000x1500 gives 4.17 and 2.08, so 4. 2400x1600 gives 3.33 and 2.22, so also 4.
	 */
	private static int getSampleSize(int picWidth, int picHeight, int expectWidth, int expectHeight) {
		double widthRatio = (picWidth * 1.0f / (expectWidth <= 0 ? 720 : expectWidth));
		double heightRatio = (picHeight * 1.0 / (expectHeight <= 720 ? 720 : expectHeight));
		int sampleSize = 1;
		if (widthRatio < 1.8 || heightRatio < 1.8) {
			sampleSize = 1;
		} else {
			double ratio = Math.max(widthRatio, heightRatio);

			if (ratio <= 0) {
				ratio = 1;
			}
			// 小数部分不足0.3时向下取整，否则向上取整
			if ((ratio - (int) ratio) < 0.3f) {
				sampleSize = (int) ratio;
			} else {
				sampleSize = (int) ratio + 1;
			}
		}
		return sampleSize;
	}

	/**
	 * Encodes as JPEG at quality 100, then as Base64 with line breaks (the DEFAULT flag). A null
	 * or recycled bitmap gives "".
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		if (bitmap == null || bitmap.isRecycled()) {
			return "";
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		String string = "";
		try {
			bStream.close();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Throwable e) {
		}
		return string;
	}

	/**
	 * The input is recycled when a new bitmap comes back, so callers must not use it afterwards. A
	 * null bitmap or a zero factor returns null.
	 */
	public static Bitmap big(Bitmap bitmap, float wscale, float hscale) {
		if (bitmap == null || wscale == 0 || hscale == 0) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(wscale, hscale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (resizeBmp != null && resizeBmp != bitmap) {
			bitmap.recycle();
		} else if (resizeBmp == null) {
			resizeBmp = bitmap;
		}
		return resizeBmp;
	}

	public static String showData(double d) {
		String result;
		DecimalFormat df;
		// Above 10000 the value shows two decimals of 万, so 15000 gives "1.50万". Otherwise it is
		// rounded half-even to a whole number, so 12.5 gives "12".
		if (d > 10000) {
			d = d / 10000;
			df = new DecimalFormat("#.00");
			result = df.format(d) + "万";
		} else {
			df = new DecimalFormat("#");
			result = df.format(d);
		}
		return result;
	}

	public static String formatToHtml(String str) {
		String result = str;
		if (result != null) {
			// 先替换回车
			result = result.replaceAll("\\n", "<br>");
			// 增加空格
			result = result.replaceAll("\\s", "&nbsp;");
		}
		System.out.println();
		return result;
	}

	public static void destroyWebView(WebView webview) {
		if (webview != null) {
			webview.removeAllViews();
			webview.destroy();
		}
	}

	/**
	 * Uses reflection to null the manager's hidden view fields when they hold a view from
	 * destContext, so the manager stops referencing that context. The loop stops at the first
	 * field holding a view from another context. Missing fields and access errors are printed and
	 * skipped.
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}

		InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager == null) {
			return;
		}

		String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		Field f = null;
		Object obj_get = null;

		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];

			try {
				f = inputMethodManager.getClass().getDeclaredField(param);
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				obj_get = f.get(inputMethodManager);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;

					if (v_get.getContext() == destContext) {
						f.set(inputMethodManager, null);
					} else {
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
