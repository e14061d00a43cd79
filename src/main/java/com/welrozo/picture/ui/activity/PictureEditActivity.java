/*
 * Runs the picture editing screen, where a picture is cropped, scaled, rotated, colour-inverted,
 * filtered and given watermarks before it is saved or shared. The activity builds a
 * PictureEditController and hands it one WaterBitmapCallback; the controller holds the edit state
 * in its view cache and calls back into that object to redraw views, switch bottom panels and load
 * images. View clicks go the other way, as calls on the controller. onCreateView must run first,
 * because it binds every view, the image request factory and both adapters that the other
 * callbacks use. updateSureButton sets totalTab, which moveTabLine and the tab index choices
 * depend on.
 */
package com.welrozo.picture.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.picture.ui.uimanager.WaterBitmapCallback;

import com.welrozo.picture.R;
import com.welrozo.picture.bll.controller.Camera360Controller;
import com.welrozo.picture.bll.controller.PictureEditController;
import com.welrozo.picture.globa.PictureEditConstants;
import com.welrozo.picture.ui.adapter.FilterAdapter;
import com.welrozo.picture.ui.adapter.RundataMakerAdapter;
import com.welrozo.picture.ui.adapter.WaterMakerAdapter;
import com.welrozo.picture.ui.view.CropImageView;
import com.welrozo.picture.ui.view.EditImageLayout;
import com.welrozo.picture.widget.MapLineDraw;
import com.jalrabex.JalraBexApp;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.adapter.OnItemClickListener;
import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.ui.imageloader.ImageRequestDispatcher;
import com.jalrabex.utils.GlideBurTransform;
import com.jalrabex.utils.HuRunUtils;
import com.nineoldandroids.animation.ValueAnimator;
import route.model.RouteData;

public class PictureEditActivity extends BaseActivity<PictureEditController, WaterBitmapCallback>
        implements PictureEditConstants
{


    @Override
    public PictureEditController createController()
    {
        return new PictureEditController();
    }

    @Override
    public WaterBitmapCallback createUIManager()
    {
        // Returns the anonymous callback held in pictureEditUIManager, so every UI operation the
        // controller requests goes through that one instance and its shared fields.
        return pictureEditUIManager;
    }

    /**
     * Read once when the activity is built; element 0 is used as the width and element 1 as the
     * height, both for the layout ratio check and for tab widths.
     */
    private int screenWidth = HuRunUtils.getScreenWH(JalraBexApp.getAppInstance())[0];
    private int screenHeight = HuRunUtils.getScreenWH(JalraBexApp.getAppInstance())[1];
    private ViewGroup layoutTitlebar;
    RecyclerView rvEditImgs;
    ImageView ivSupport;
    ImageView iv_rundata, iv_wartermaker, iv_filter, iv_tab_line;
    EditImageLayout editImageLayout;
    TextView tvBack, tv_sure;
    ImageView ivToolsInverse, ivToolsScale, ivToolsRotation;
    LinearLayout layoutBottomTools;

    private WaterMakerAdapter waterMakerAdapter;

    private ImageRequest.RequestFactory requestManager;

    private RundataMakerAdapter rundataMakerAdapter;

    private MapLineDraw mMapLine;

    private FilterAdapter filterAdapter;

    /**
     * Default 3, overwritten by updateSureButton; moveTabLine divides the screen width by it, so
     * it must never be 0.
     */
    private int totalTab = 3; // 底部tab的个数，3：包括跑步数据 2：不包括跑步数据

    /**
     * The cast is unchecked, so a wrong target type only fails with a ClassCastException where the
     * result is assigned.
     */
    private <T> T findView(@IdRes int id)
    {
        return (T) findViewById(id);
    }

    /**
     * One shared 9-entry buffer: getImageMatrixValues returns this same array each time, so a
     * caller that keeps it sees later calls overwrite it.
     */
    private float[] values = new float[9];

    /**
     * Forwards size changes of the crop image view to the controller; it is attached to the image
     * view in bindViewListeners.
     */
    private CropImageView.OnSurfaceChangeListener listener = new CropImageView.OnSurfaceChangeListener()
    {
        @Override
        public void onSurfaceSizeChanged(int newWidth, int newHeight)
        {
            controller.onSizeChanged(newWidth, newHeight);
        }
    };

    // 这里来做UI操作
    private WaterBitmapCallback pictureEditUIManager = new WaterBitmapCallback()
    {
        ShareDialog shareDialog;
        // -1 means the edit layout has not yet been measured; loadImage uses this to decide
        // whether to wait for layout.
        private int measuredWidth = -1, measuredHeight = -1;
        ValueAnimator tabLineAnimator;

        @Override
        public Bitmap cropBitmap()
        {
            return editImageLayout.crop();
        }

        @Override
        public float[] getImageMatrixValues()
        {
            // getValues writes all nine matrix entries into the shared values array.
            editImageLayout.getImageView().getImageMatrix().getValues(values);
            return values;
        }

        @Override
        public void showShareDialog()
        {
            // Any earlier dialog is destroyed before a new one is fetched, so repeated shares do
            // not stack dialogs.
            if (shareDialog != null)
            {
                shareDialog.destory();
            }
            shareDialog = ShareDialog.getSinglerDialog(PictureEditActivity.this);
            shareDialog.setImagepath(getController().getViewCache().cacheViewModel.editImagePath);
            shareDialog.goDialogShow();
            LinearLayout bottomSheetLayout = (LinearLayout) shareDialog.findBottomSheetLayout();
            View cancelView = shareDialog.findCancelView();

            // attachToRoot is false so the row gets layout params from the sheet but is added by
            // hand below, in a chosen order.
            TextView sheetView1 = (TextView) getLayoutInflater().inflate(
                    R.layout.view_share_bottom_text_layout, bottomSheetLayout, false);
            sheetView1.setText("保存图片");
            sheetView1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareDialog.dismiss();
                    controller.saveToGallery();
                }
            });

            // Both dividers are full-width and 1 px high; they share one LayoutParams object.
            int dividerColor = Color.parseColor("#e1e2e3");
            View divider1 = new View(getActivity());
            divider1.setBackgroundColor(dividerColor);
            View divider2 = new View(getActivity());
            divider2.setBackgroundColor(dividerColor);

            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            divider1.setLayoutParams(dividerParams);
            divider2.setLayoutParams(dividerParams);

            // The cancel row is taken out here and added back last, so it always ends up below the
            // custom rows and dividers.
            bottomSheetLayout.removeView(cancelView);

            // When editable, the row saves to the gallery; otherwise a second row with the same
            // label is used that ends the screen with a result. sheetView1 is built either way but
            // only added in the editable case.
            if (getController().getViewCache().editable)
            {
                bottomSheetLayout.addView(sheetView1);
                bottomSheetLayout.addView(divider1);
            }
            else
            {
                TextView sheetView2 = (TextView) getLayoutInflater().inflate(
                        R.layout.view_share_bottom_text_layout, bottomSheetLayout, false);
                sheetView2.setText("保存图片");
                sheetView2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        shareDialog.dismiss();
                        controller.finishWithResult();
                    }
                });

                bottomSheetLayout.addView(sheetView2);
            }
            bottomSheetLayout.addView(divider2);

            bottomSheetLayout.addView(cancelView);

        }

        @Override
        public void loadBlurBackground()
        {
            // The blurred copy of the source image fills the background view behind the editable
            // image; the same path and 20 are handed to the blur transform.
            PictureEditActivity.this.requestManager.load(
                    controller.getViewCache().cacheViewModel.getImagePath())
                    .transformation(new GlideBurTransform(controller.getViewCache().cacheViewModel
                            .getImagePath(), 20))
                    .into(editImageLayout.getBackgroundView());
        }

        @Override
        public void applyMatrixValues(float[] targetMatrixValues)
        {
            // The matrix comes from the values cached in the view model; it is written into the
            // image view controller's state, and updateState then applies it.
            Matrix matrix = new Matrix();
            matrix.setValues(
                    getController().getViewCache().cacheViewModel.getMatrixValues());
            editImageLayout.getImageView().getController().getState().set(matrix);
            editImageLayout.getImageView().getController().updateState();
        }

        @Override
        public void loadImage()
        {
            // On the first call the layout may not be measured yet, so loading waits for the first
            // global layout; the listener removes itself so it runs once. Later calls load at
            // once.
            if (measuredWidth == -1)
            {
                editImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                editImageLayout.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                measuredWidth = editImageLayout.getMeasuredWidth();
                                measuredHeight = editImageLayout.getMeasuredHeight();
                                loadScaledImage();
                            }
                        });
            }
            else
            {
                loadScaledImage();
            }

        }

        private void loadScaledImage()
        {
            // Each call requests the image again, capped to 1280x720 with fitCenter, through the
            // controller's current filter transform and with caching disabled, so a filter change
            // shows the newly filtered result.
            PictureEditActivity.this.requestManager
                    .load(controller.getViewCache().cacheViewModel.getImagePath())
                    .size(1280, 720)
                    .fitCenter()
                    .transformation(controller.createFilterTransform())
                    .disableCache().into(editImageLayout.getImageView());
        }

        @Override
        public void setWaterMaker(Bitmap bitmap)
        {
            editImageLayout.setWaterMaker(bitmap);
        }

        @Override
        public void selectWaterMaker(int position)
        {
            waterMakerAdapter.changeSelectPosition(position);
        }

        @Override
        public void notifyWaterMakerChanged(int position)
        {
            waterMakerAdapter.notifyItemChanged(position);
        }

        @Override
        public void showWaterMakerTab()
        {
            // Tab order is run data, watermark, filter. With 3 tabs the watermark is index 1; with
            // 2 tabs the run data tab is hidden and it becomes index 0.
            moveTabLine(totalTab == 3 ? 1 : 0, true);
            iv_wartermaker.setSelected(true);
            iv_rundata.setSelected(false);
            iv_filter.setSelected(false);
            // Resource 0 clears the support logo, which only the filter tab shows.
            ivSupport.setImageResource(0);
            rvEditImgs.setAdapter(waterMakerAdapter);
            waterMakerAdapter.setData(getController().getViewCache().waterInfos);
        }

        @Override
        public void showRunData()
        {
            editImageLayout
                    .showRunData(getController().getViewCache().cacheViewModel
                            .getSelectedRunDataViewModels());
        }

        @Override
        public void notifyRunDataChanged(int position)
        {
            rundataMakerAdapter.notifyItemChanged(position);
        }

        @Override
        public void showRunDataTab()
        {
            moveTabLine(0, true);
            ivSupport.setImageResource(0);
            iv_wartermaker.setSelected(false);
            iv_rundata.setSelected(true);
            iv_filter.setSelected(false);
            // The run data adapter is built lazily on the first visit, and its click listener is
            // bound only then; later visits reuse it and just reset its data.
            if (rundataMakerAdapter == null)
            {
                rundataMakerAdapter = new RundataMakerAdapter();
                rundataMakerAdapter.setOnItemClickListener(new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder,
                            int position)
                    {
                        controller.selectRunData(position);
                    }
                });
            }
            rvEditImgs.setAdapter(rundataMakerAdapter);
            rundataMakerAdapter.setData(getController().getViewCache().runDataList);
        }

        @Override
        public void selectFilter(int position)
        {
            filterAdapter.changeSelectPosition(position);
        }

        @Override
        public void addMapLine()
        {

            // The route is drawn into a 180x180 view that is added to the title bar only so it
            // gets drawn; when drawing ends, setData runs, the view is removed and its bitmap is
            // passed to the controller as a watermark.
            mMapLine = new MapLineDraw(PictureEditActivity.this,
                    RouteData.getInstance().getRoutePointArray());

            mMapLine.setWidthHight(180, 180);
            layoutTitlebar.addView(mMapLine);
            mMapLine.invalidate();

            mMapLine.setListener(new MapLineDraw.CanvasFinishListener()
            {
                @Override
                public void finish()
                {
                    mMapLine.setData();
                    layoutTitlebar.removeView(mMapLine);
                    controller.addWaterMark(mMapLine.getBitmapFromData());
                }
            });
        }

        @Override
        public void showFilterTab()
        {
            moveTabLine(totalTab == 3 ? 2 : 1, true);
            ivSupport.setImageResource(R.drawable.logo_360);
            iv_wartermaker.setSelected(false);
            iv_rundata.setSelected(false);
            iv_filter.setSelected(true);
            rvEditImgs.setAdapter(filterAdapter);
            filterAdapter.setData(Camera360Controller.filters);

        }

        private void moveTabLine(int position, boolean smooth)
        {
            Matrix matrix = iv_tab_line.getImageMatrix();
            if (matrix == null)
            {
                matrix = new Matrix();
                iv_tab_line.setImageMatrix(matrix);
            }
            // Integer division: with a 1080 px screen and 3 tabs each tab is 360 px wide.
            int tabWidth = screenWidth * 1 / totalTab; // 每个tab的宽度
            // Centres the line drawable in one tab: a 120 px drawable in a 360 px tab gives (360 -
            // 120) / 2 = 120, and position 2 then gives 120 + 2 * 360 = 840.
            float arg1 = (tabWidth - iv_tab_line.getDrawable().getIntrinsicWidth()) * 1.0f / 2.0f;
            float arg = arg1 + position * tabWidth;
            if (!smooth)
            {
                matrix.setTranslate(arg, 0);
                iv_tab_line.setImageMatrix(matrix);
            }
            else
            {
                float[] values = new float[9];
                matrix.getValues(values);
                // The animation starts from the current x translation, so the line slides from
                // wherever it is now.
                float translateX = values[Matrix.MTRANS_X];
                // A running animation is cancelled first so two animators never fight over the
                // same matrix.
                if (tabLineAnimator != null)
                {
                    tabLineAnimator.cancel();
                }
                tabLineAnimator = ValueAnimator.ofFloat(translateX, arg).setDuration(300);
                tabLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (Float) animation.getAnimatedValue();
                        Matrix matrix = new Matrix();
                        matrix.set(iv_tab_line.getMatrix());
                        // setTranslate resets the matrix, so only this x offset remains of what
                        // was copied in.
                        matrix.setTranslate(value, 0);
                        iv_tab_line.setImageMatrix(matrix);
                    }
                });
                tabLineAnimator.start();
            }
        }

        @Override
        public void updateScaleType()
        {
            // Traced: cached type 0 gives out 1, scale type 0 and an unselected button; any other
            // cached type gives out 0, scale type 1 and a selected button.
            int scaleType = getController().getViewCache().cacheViewModel.getScaleType();
            int out = scaleType == 0 ? 1 : 0;
            editImageLayout.setScaleType(out != 0 ? 0 : 1);
            ivToolsScale.setSelected(out == 0);
            clearAdapterSelection();

        }

        @Override
        public void updateInverseColor()
        {
            int inverseColorType = getController().getViewCache().cacheViewModel
                    .getInverseColorType();
            // Inversion is turned on only when the cached type equals TYPE_INVERSE_BLACK; any
            // other value turns it off.
            editImageLayout.toggleInverseColor(inverseColorType == TYPE_INVERSE_BLACK);
        }

        @Override
        public void updateRotation()
        {
            int rotation = getController().getViewCache().cacheViewModel.getRotation();
            editImageLayout.changeRoatation(rotation);
            clearAdapterSelection();
        }

        // Runs after scale and rotation changes; -1 clears the watermark selection, and the run
        // data list is simply redrawn.
        private void clearAdapterSelection()
        {
            if (waterMakerAdapter != null)
            {
                waterMakerAdapter.changeSelectPosition(-1);
            }
            if (rundataMakerAdapter != null)
            {
                rundataMakerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void updateSureButton()
        {
            // With run data ready there are 3 tabs and a text button. Without it there are 2 tabs
            // and an image button, except in editable mode, which shows the text label and a close
            // icon on the back button.
            if (getController().getViewCache().dataReady)
            {
                totalTab = 3;
                tv_sure.setText("保存/分享");
                tv_sure.setBackgroundResource(0);
            }
            else
            {
                totalTab = 2;
                tv_sure.setText("");
                tv_sure.setBackgroundResource(R.drawable.bt_water_yes);
                if (getController().getViewCache().editable)
                {
                    tv_sure.setText("保存/分享");
                    tv_sure.setBackgroundResource(0);
                    tvBack.setBackgroundResource(R.drawable.btn_close_selector);
                }
            }
            // The run data tab is hidden exactly when totalTab is set to 2, so the tab count and
            // the visible tabs match.
            iv_rundata.setVisibility(getController().getViewCache().dataReady ? View.VISIBLE : View.GONE);
        }

        private int getStatusBarHeight()
        {
            // The top of the window's visible display frame is taken as the status bar height.
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            return rectangle.top;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View parent, Bundle savedInstanceState)
        {
            // A width to height ratio of at least 0.6, such as 480x800 = 0.6, picks the compact
            // layout directly.
            float proportion = screenWidth * 1.0f / screenHeight;
            if (proportion >= 0.6f)
            {
                setContentView(R.layout.activity_picture_edit_layout_480x800);
            }
            else
            {
			 // For taller screens such as 1080x1920 (0.5625), the compact layout is still used
			 // when the real display height plus the status bar height is less than the screen
			 // height.
			 DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getRealMetrics(dm);
				int w = dm.widthPixels;
				int h2 = dm.heightPixels;
				int statusHeight = getStatusBarHeight();  //这个是得到状态栏的高
                if (h2 + statusHeight < screenHeight)
                {
                    setContentView(R.layout.activity_picture_edit_layout_480x800);
                }
                else
                {
                    setContentView(R.layout.activity_picture_edit_layout);
                }
            }
            layoutTitlebar = findView(R.id.layout);
            rvEditImgs = findView(R.id.rv_edit_imgs);

            ivToolsInverse = findView(R.id.iv_tools_inverse);
            ivToolsScale = findView(R.id.iv_tools_scale);
            ivToolsRotation = findView(R.id.iv_tools_rotation);
            ivSupport = findView(R.id.iv_support);
            layoutBottomTools = findView(R.id.layout_bottom_tools);
            iv_tab_line = findView(R.id.iv_tab_line);
            tvBack = findView(R.id.tv_back);
            tv_sure = findView(R.id.tv_sure);
            iv_rundata = findView(R.id.iv_rundata);
            iv_wartermaker = findView(R.id.iv_wartermaker);
            iv_filter = findView(R.id.iv_filter);
            editImageLayout = findView(R.id.editimagelayout);
            // The edit layout is told the title bar's height from its layout params, which must be
            // a fixed size for this to be meaningful.
            editImageLayout.setTitleBarHeight(layoutTitlebar.getLayoutParams().height);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PictureEditActivity.this,
                    LinearLayoutManager.HORIZONTAL, false);
            rvEditImgs.setLayoutManager(linearLayoutManager);
            // The request factory is created here, so loadImage and loadBlurBackground only work
            // after onCreateView has run.
            requestManager = ImageRequestDispatcher.from(PictureEditActivity.this);
            waterMakerAdapter = new WaterMakerAdapter();
            waterMakerAdapter.setRequestManager(requestManager);
            filterAdapter = new FilterAdapter(requestManager);
            bindViewListeners();
            // The content is set with setContentView above, so no view is returned.
            return null;
        }

        private void bindViewListeners()
        {
            // Links the crop view's size changes to the controller through the shared listener.
            editImageLayout.getImageView().setListener(listener);

            tvBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

            ivToolsScale.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getController().toggleScale();
                }
            });
            ivToolsInverse.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getController().toggleInverseColor();
                }
            });
            ivToolsRotation.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getController().rotateImage();
                }
            });

            iv_filter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The filter tab button goes through the controller's showTextPanel rather
                    // than switching tabs here.
                    getController().showTextPanel();

                }
            });

            iv_wartermaker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getController().showMainPanel();
                }
            });

            iv_rundata.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getController().showRunPanel();
                }
            });

            tv_sure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The watermark view's border is hidden before the controller saves the edited
                    // image.
                    editImageLayout.hideWaterViewBord();
                    getController().saveEditedImage();
                }
            });

            // Filter and watermark item taps only pass the position to the controller, which
            // updates its state and calls back to redraw.
            filterAdapter.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position)
                {
                    controller.applyFilter(position);
                }
            });

            waterMakerAdapter.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position)
                {
                    controller.selectWaterInfo(position);
                }
            });
        }

        @Override
        public void onDestoryView()
        {
            // Releases the share dialog when the view is torn down, if one was ever shown.
            if (shareDialog != null)
            {
                shareDialog.destory();
            }
        }
    };
}
