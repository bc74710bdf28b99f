/*
 * Draws a circular avatar with an optional verification badge in its bottom-right corner.
 * setVerifyType, also reached through setUser and setFlagSize, picks a drawable from flagResources
 * by verify type and flagSize, decodes it into flagBitmap and turns the badge on; onDraw then
 * paints the badge over the avatar. For every size but Large, onMeasure enlarges the view by a
 * small offset and getImageWidth/getImageHeight shrink the image by that same offset, leaving a
 * strip for the badge. flagSize comes from the vip_flag_size attribute and defaults to Small.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.UserAbstract;
import com.talderex.frodo.utils.UIUtils;

public class VipFlagAvatarView extends CircleImageView {
    /**
     * These constants pick the row of flagResources: verify type 1 uses smallIndex (0) up to type
     * 4 using miniIndex (3), while the column is Size.value, so type 3 at Size.Large reads
     * flagResources[2][2].
     */
    private final int smallIndex = 0;
    private final int normalIndex = 1;
    private final int largeIndex = 2;
    private final int miniIndex = 3;

    // 对应上面的index
    private final int[][] flagResources = new int[][] {
            new int[]{R.drawable.ic_vip_official_small, R.drawable.ic_vip_official_normal,
                    R.drawable.ic_vip_official_large, R.drawable.ic_vip_official_mini},
            new int[]{R.drawable.ic_vip_third_small, R.drawable.ic_vip_third_normal,
                    R.drawable.ic_vip_third_large, R.drawable.ic_vip_third_mini},
            new int[]{R.drawable.ic_vip_third_small, R.drawable.ic_vip_third_normal,
                    R.drawable.ic_vip_third_large, R.drawable.ic_vip_third_mini},
            new int[]{R.drawable.ic_vip_verified_user_small, R.drawable.ic_vip_verified_user_normal,
                    R.drawable.ic_vip_verified_user_large, R.drawable.ic_vip_verified_user_mini},
    };

    /**
     * Offsets in pixels converted from dp; field initializers run after the superclass constructor
     * returns, so getContext() is already set here. At 2x density normalOffset is 3px.
     */
    private float smallOffset = UIUtils.dpToPx(getContext(), 1f);
    private float normalOffset = UIUtils.dpToPx(getContext(), 1.5f);
    private float largeOffset = UIUtils.dpToPx(getContext(), 3f);
    private float miniOffset = UIUtils.dpToPx(getContext(), 1f);

    private Size flagSize = Size.Small;
    private boolean flagVisible = false;
    /**
     * 0, or any value outside 1 to 4, means no badge.
     */
    private int verifyType = 0; // none

    public VipFlagAvatarView(Context context) {
        this(context, null);
    }

    public VipFlagAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipFlagAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads vip_flag_size; Size.fromValue returns null for any value outside 0 to 3.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VipFlagAvatarView,
                defStyleAttr, 0);
        flagSize = Size.fromValue(
                a.getInteger(R.styleable.VipFlagAvatarView_vip_flag_size, Size.Small.value));

        a.recycle();

        flagVisible = false;

        // The layout editor shows a type-4 badge so previews include it.
        if (isInEditMode()) {
            setVerifyType(4);
        }
    }

    /**
     * Copies the user's verifyType; user must be non-null.
     */
    public void setUser(UserAbstract user) {
        setVerifyType(user.verifyType);
    }

    /**
     * setVerifyType overwrites this flag, so a later verify type change wins over a value set
     * here.
     */
    public void setFlagVisible(boolean visible) {
        flagVisible = visible;
    }

    public void setFlagSize(Size size) {
        flagSize = size;

        // Re-runs setVerifyType so the badge is decoded again from the column for the new size.
        setVerifyType(verifyType);
    }

    public Size getFlagSize() {
        return flagSize;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        // Cases 1 to 4 decode a fresh bitmap from resources on every call; the default hides the
        // badge but keeps the previous flagBitmap.
        switch (verifyType) {
            case 1:
                flagVisible = true;
                flagBitmap = BitmapFactory.decodeResource(getResources(), flagResources[smallIndex][flagSize.value]);
                break;
            case 2:
                flagVisible = true;
                flagBitmap = BitmapFactory.decodeResource(getResources(), flagResources[normalIndex][flagSize.value]);
                break;
            case 3:
                flagVisible = true;
                flagBitmap = BitmapFactory.decodeResource(getResources(), flagResources[largeIndex][flagSize.value]);
                break;
            case 4:
                flagVisible = true;
                flagBitmap = BitmapFactory.decodeResource(getResources(), flagResources[miniIndex][flagSize.value]);
                break;
            default:
                flagVisible = false;
                break;

        }
    }

    private Bitmap flagBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a type from 1 to 4 has been set.
        if (!flagVisible || flagBitmap == null) {
            return;
        }

        // Normal, Small and Mini put the badge flush with the bottom-right corner of the measured
        // area; Large insets it by largeOffset on both axes, e.g. a 20px badge on 100x100 with a
        // 6px offset starts at (74, 74).
        switch (flagSize) {
            case Normal:
                canvas.drawBitmap(flagBitmap, getMeasuredWidth() - flagBitmap.getWidth(),
                        getMeasuredHeight() - flagBitmap.getHeight(), null);
                break;
            case Small:
                canvas.drawBitmap(flagBitmap, getMeasuredWidth() - flagBitmap.getWidth(),
                        getMeasuredHeight() - flagBitmap.getHeight(), null);
                break;
            case Large:
                canvas.drawBitmap(flagBitmap, getMeasuredWidth() - largeOffset - flagBitmap.getWidth(),
                        getMeasuredHeight() - largeOffset - flagBitmap.getHeight(), null);
                break;
            case Mini:
                canvas.drawBitmap(flagBitmap, getMeasuredWidth() - flagBitmap.getWidth(),
                        getMeasuredHeight() - flagBitmap.getHeight(), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode and adds the offset for Normal, Small and Mini;
        // Large keeps the spec size. A 100px Small spec at 2x density gives 102x102.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (flagSize == Size.Normal) {
            width += (int) (normalOffset + 0);
        } else if (flagSize == Size.Small) {
            width += (int) (smallOffset + 0);
        } else if (flagSize == Size.Mini) {
            width += (int) (miniOffset + 0);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int offsetHeight = 0;
        if (flagSize == Size.Normal) {
            offsetHeight = (int) (normalOffset + 0);
        } else if (flagSize == Size.Small) {
            offsetHeight = (int) (smallOffset + 0);
        } else if (flagSize == Size.Mini) {
            offsetHeight = (int) (miniOffset + 0);
        }
        height = height + offsetHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected int getImageWidth() {
        // Subtracting the offset that onMeasure added keeps the circle at the requested size;
        // Large falls through to the superclass size.
        if (flagSize == Size.Normal) {
            return (int) (getWidth() - normalOffset);
        } else if (flagSize == Size.Small) {
            return (int) (getWidth() - smallOffset);
        } else if (flagSize == Size.Mini) {
            return (int) (getWidth() - miniOffset);
        }

        return super.getImageWidth();
    }

    @Override
    protected int getImageHeight() {
        if (flagSize == Size.Normal) {
            return (int) (getHeight() - normalOffset);
        } else if (flagSize == Size.Small) {
            return (int) (getHeight() - smallOffset);
        } else if (flagSize == Size.Mini) {
            return (int) (getHeight() - miniOffset);
        }

        return super.getImageHeight();
    }

    public enum Size {
        Small(0),
        Normal(1),
        Large(2),
        Mini(3),
        ;

        public final int value;

        Size(int value) {
            this.value = value;
        }

        /**
         * Linear search over the four constants; returns null when none has the given value.
         */
        public static Size fromValue(int value) {
            for (Size size : Size.values()) {
                if (size.value == value) {
                    return size;
                }
            }

            return null;
        }
    }
}
