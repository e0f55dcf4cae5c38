// Stand-in for the outside view fr.elbaquero.magnifyingview.MagnifyingView, not served here (see
// README, "Stand-ins"). android.widget.Magnifier needs a window surface that Robolectric lacks, so
// this view shows the enlarged region itself.
package fr.elbaquero.magnifyingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MagnifyingView extends ImageView {

	/** Side of the loupe in px; it shows a region half as wide, so twice enlarged. */
	private static final int SIZE = 160;
	private ImageView image;

	public MagnifyingView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setVisibility(GONE);
	}

	/** Puts this view over the image, in the image's parent. */
	public void attach(ImageView image) {
		this.image = image;
		((ViewGroup) image.getParent()).addView(this, new ViewGroup.LayoutParams(SIZE, SIZE));
	}

	/** Shows the region around (x, y) of the attached image, which is width by height. */
	public void magnifyRegion(int x, int y, int width, int height) {
		Bitmap source = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int side = Math.min(SIZE / 2, Math.min(source.getWidth(), source.getHeight()));
		int left = Math.max(0, Math.min(x - side / 2, Math.min(width, source.getWidth()) - side));
		int top = Math.max(0, Math.min(y - side / 2, Math.min(height, source.getHeight()) - side));
		setImageBitmap(Bitmap.createBitmap(source, left, top, side, side));
		setX(Math.max(0, x - SIZE / 2));
		setY(y > SIZE ? y - SIZE : y + SIZE / 2);
		setVisibility(VISIBLE);
	}

	public void stopMagnifying() {
		setVisibility(GONE);
	}
}
