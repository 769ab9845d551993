/*
 * Keeps one square JPEG per face key under the app's files directory, and records each saved path
 * and a change counter in SharedPreferences. saveFaceFromUri decodes, crops, scales and writes a
 * face. loadFace and loadAllFaces read faces back at a reduced sample size, and deleteFace removes
 * one. Saving and deleting both bump the counter that getVersion reads, so callers can compare
 * values to notice that faces changed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 魔方面图片存储：每个面的图片居中裁剪成正方形后缩放为
 * {@link #IMAGE_SIZE}×{@link #IMAGE_SIZE} 的 JPEG，存于 files 目录下的 cube_faces 文件夹。
 */
public abstract class CubeFaceStore
{
	/** 缩放后的图片边长（像素） */
	public static final int IMAGE_SIZE = 512;

	/** 某个面对应的图片文件 */
	public static File faceFile(Context ctx, char face)
	{
		return new File(new File(ctx.getFilesDir(), "cube_faces"), FaceKeys.fileName(face));
	}

	/**
	 * 加载一个已存的面，按采样率缩小以免加载超大位图。
	 * 文件缺失、解码失败或内存不足时返回 null。
	 */
	public static Bitmap loadFace(Context ctx, char face)
	{
		File f = faceFile(ctx, face);
		if (!f.isFile()) return null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are allocated.
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = FaceKeys.sampleSize(bounds.outWidth, bounds.outHeight, IMAGE_SIZE);
		try
		{
			return BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	/** 加载所有面的位图；某个面无法加载时对应槽位为 null */
	public static Bitmap[] loadAllFaces(Context ctx)
	{
		Bitmap[] faces = new Bitmap[FaceKeys.faceKeys.length];
		for(int i = 0; i < FaceKeys.faceKeys.length; i++)
		{
			faces[i] = loadFace(ctx, FaceKeys.faceKeys[i]);
		}
		return faces;
	}

	/**
	 * 从 URI 保存图片：解码、居中裁剪成正方形、缩放到 {@link #IMAGE_SIZE}，
	 * 存入该面的文件。失败抛出 IOException。
	 */
	public static void saveFaceFromUri(Context ctx, char face, Uri src) throws IOException
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The stream is opened twice because the bounds pass consumes it; the second stream does
		// the real decode.
		try (InputStream in = ctx.getContentResolver().openInputStream(src))
		{
			if (in == null) throw new IOException("openInputStream returned null");
			BitmapFactory.decodeStream(in, null, bounds);
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
		{
			throw new IOException("not an image");
		}
		// 先按采样率粗略解码以节省内存，之后再由 createScaledBitmap 缩放到精确大小
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = FaceKeys.sampleSize(bounds.outWidth, bounds.outHeight, IMAGE_SIZE);
		Bitmap decoded;
		try (InputStream in = ctx.getContentResolver().openInputStream(src))
		{
			if (in == null) throw new IOException("openInputStream returned null");
			decoded = BitmapFactory.decodeStream(in, null, opt);
		}
		if (decoded == null) throw new IOException("decode failed");
		Bitmap square = cropToSquare(decoded);
		// Cropping and scaling may return their input unchanged, so the source is recycled only
		// when a new bitmap was made.
		if (square != decoded) decoded.recycle();
		Bitmap scaled = Bitmap.createScaledBitmap(square, IMAGE_SIZE, IMAGE_SIZE, true);
		if (scaled != square) square.recycle();
		File dir = new File(ctx.getFilesDir(), "cube_faces");
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			scaled.recycle();
			throw new IOException("mkdirs failed");
		}
		File dest = new File(dir, FaceKeys.fileName(face));
		File tmp = new File(dir, FaceKeys.fileName(face) + ".tmp");
		// Writing to a .tmp file first means a failed compress leaves any existing face file
		// untouched; the finally block recycles scaled whether or not compress succeeds.
		try (FileOutputStream out = new FileOutputStream(tmp))
		{
			if (!scaled.compress(Bitmap.CompressFormat.JPEG, 90, out))
			{
				throw new IOException("compress failed");
			}
		}
		finally
		{
			scaled.recycle();
		}
		// 先写临时文件再重命名为目标文件；重命名失败时删掉旧文件重试一次
		if (!tmp.renameTo(dest))
		{
			dest.delete();
			if (!tmp.renameTo(dest))
			{
				tmp.delete();
				throw new IOException("rename failed");
			}
		}
		// The counter is read and rewritten as version + 1; apply writes the change
		// asynchronously.
		getPrefs(ctx).edit()
			.putString(FaceKeys.prefKey(face), dest.getAbsolutePath())
			.putInt("version", getVersion(ctx) + 1)
			.apply();
	}

	/** 删除一个面的文件和配置项 */
	public static void deleteFace(Context ctx, char face)
	{
		// The delete result is ignored, so a missing file still clears the key and bumps the
		// counter.
		faceFile(ctx, face).delete();
		getPrefs(ctx).edit()
			.remove(FaceKeys.prefKey(face))
			.putInt("version", getVersion(ctx) + 1)
			.apply();
	}

	public static SharedPreferences getPrefs(Context ctx)
	{
		return ctx.getSharedPreferences("cube_face_skin", Context.MODE_PRIVATE);
	}

	/** 任何面发生变化时递增 */
	public static int getVersion(Context ctx)
	{
		return getPrefs(ctx).getInt("version", 0);
	}

	/** 上下左右居中裁剪成正方形 */
	public static Bitmap cropToSquare(Bitmap src)
	{
		// Example: an 800×600 bitmap gives side 600, x 100 and y 0, keeping the middle 600
		// columns.
		int side = Math.min(src.getWidth(), src.getHeight());
		if (side <= 0) return src;
		int x = (src.getWidth() - side) / 2;
		int y = (src.getHeight() - side) / 2;
		if (x == 0 && y == 0 && side == src.getWidth() && side == src.getHeight())
		{
			return src;
		}
		return Bitmap.createBitmap(src, x, y, side, side);
	}

}
