/*
 * Abstract base for the player's home-screen widget providers. The playing flag and last start
 * position are static fields because the framework creates a new provider object for each
 * broadcast, so the state must outlive the instance. The play service calls notifyChange, which
 * filters actions and calls performUpdate; subclasses override performUpdate to build RemoteViews
 * and call super to keep the shared flag current. Album art is loaded off the main thread by
 * WidgetUpdateAsynTask, which pushes the finished views to every instance of the subclass. A
 * per-type install count is stored in the "melonappwidget" preferences under the key
 * mCurrentWidgetType, which subclasses must set before these calls run.
 */
package com.brametro.melon.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.service.MelOnPlayService;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

/**
 * <p>
 * Widget Provider
 * </p>
 */
public abstract class MelOnBaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * Runtime subclass name, so log lines show which widget type wrote them.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Name of the SharedPreferences file that holds the install count for each widget type.
     */
    public static final String MELON_APPWIDGET = "melonappwidget";

    // used by implementation class
    protected static boolean sIsCurrentSongPlaying; // playing or paused
    /**
     * Written only when a play-start action reaches notifyChange; other repaint paths reuse this
     * value.
     */
    protected static int sCurrentPlayPosition;            // music positon

    protected static boolean sIsMusicLikeOn; // like state of the current song

    /**
     * Set by subclasses and used as the preference key for their install count.
     */
    protected String mCurrentWidgetType;      // preference key of the implementation's widget type

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of this provider is added.
        checkInstallWidget(context);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A play-mode broadcast repaints with the cached playing flag, while ACTION_READY reads
        // the current state from MusicUtils.isPlaying.
        if ("com.brametro.melon.intent.action.playserviceplaymode".equals(action)) {
            performUpdate(context, sIsCurrentSongPlaying, sCurrentPlayPosition);
        } else if ("mobi.intuitit.android.hpp.ACTION_READY".equals(action)) {
            performUpdate(context, MusicUtils.isPlaying(), sCurrentPlayPosition);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // Repaints from cached state first, then tells the play service a widget was added so it
        // can send current track information.
        defaultAppWidget(context, appWidgetIds);

        // Player에 Widget 추가 알림
        Intent updateIntent = new Intent("com.brametro.melon.intent.action.playserviceaddwidget");
        context.sendBroadcast(updateIntent);

    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Resets the stored count for this type to 0 as soon as any instances are deleted, even if
        // others remain.
        setInstallWidget(context, mCurrentWidgetType, 0);
    }

    /**
     * 위젯등록및 제거의 상태 저장
     */
    public static void setInstallWidget(Context context, String widgetType, int count) {
        // commit writes synchronously; its boolean result is ignored.
        SharedPreferences settings = context.getSharedPreferences(MELON_APPWIDGET, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putInt(widgetType, count);
        prefEditor.commit();
    }

    // Widget Registration Flag and Count Get
    public static int isInstallWidget(Context context, String widgetType) {
        SharedPreferences settings = context.getSharedPreferences(MELON_APPWIDGET, Context.MODE_PRIVATE);        
        // Returns 0 when the type has never been stored.
        return settings.getInt(widgetType, 0);
    }



    protected MelonPlayInfo getMelonPlayInfo(Context context) {
        // Tries MusicUtils.getSongInfo() first and, if that returns null, falls back to the
        // context-based lookup with -1; the result can still be null.
        MelonPlayInfo song = MusicUtils.getSongInfo();

        if (song == null) {
            song = MusicUtils.getSongInfo(context, -1);
        }
        return song;
    }



    /**
     * 앨범 이미지를 원형 비트맵으로 만드는 함수, Img Asyntask 안에서 사용
     */
    protected Bitmap getCircleBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            LogU.d(TAG, "getCircleBitmap bitmap Object is NULL!");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final Rect rect = new Rect(0, 0, width, height);
        // ARGB_4444 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap1);
        final Path rectPath = new Path();
        // The radius is half the height. For a 200x100 bitmap the circle has radius 50, centred at
        // (100, 50); for a 100x200 bitmap the radius of 100 is wider than the image, so the
        // bitmap's edges cut off the sides.
        rectPath.addCircle(width / 2.0f, height / 2.0f, height / 2.0f, Path.Direction.CCW);
        canvas.clipPath(rectPath);
        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The same source and destination rectangle copies pixels 1:1, and the clip path masks out
        // everything outside the circle.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return bitmap1;
    }

    public void notifyChange(MelOnPlayService service, String what, boolean isPlaying, int pos) {
        // Instances are queried on every call, so notifications for a provider with no widgets
        // placed do no drawing.
        boolean hasInstances = hasInstances(service);
        
        // what must not be null, since equals is called on it; only the listed actions trigger a
        // repaint.
        if (hasInstances && (what.equals("mobi.intuitit.android.hpp.ACTION_READY")
                || what.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || what.equals("com.brametro.melon.intent.action.widget/skin")
                || what.equals("com.brametro.melon.intent.action.playservicecurrentplayinfo") //최초로드
                || what.equals("com.brametro.melon.intent.action.playserviceplaymode") // Play Mode
                || what.equals("com.brametro.melon.intent.action.playstatechangedstart") // Play Start
                || what.equals("com.brametro.melon.intent.action.playstatechangedstop") // Play Stop
                || what.equals("com.brametro.melon.intent.action.playstatechangedchange") // Song Change
                || what.equals("com.brametro.melon.intent.action.playstatechangedpause") // Song Pause
                || what.equals("com.brametro.melon.intent.action.playstatechangederror") // Error
                || what.equals("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying") //playlist update
                || what.equals("com.brametro.melon.intent.action.playstatechangedfinish")
                )) { // Exit
            LogU.d(TAG, "notifyChange() : " + what + ", playing : " + isPlaying + ", pos : " + pos);
        
        
            if(what.equals("com.brametro.melon.intent.action.playstatechangedstart")) {
                // Only a play start updates the cached position; other actions pass pos to
                // performUpdate without storing it.
                sCurrentPlayPosition = pos;
            }
            
            performUpdate(service, isPlaying, pos);
        }
        
        //값을 저장하고 있음
        checkInstallWidget(service);
    }
    
    /**
     * Nothing happens while instances exist; once none remain, the stored count is set to
     * AppWidgetManager.INVALID_APPWIDGET_ID, which is 0.
     */
    protected void checkInstallWidget(Context context) {
        boolean hasInstances = hasInstances(context);
        if (hasInstances) return;
        
        int isInstall = isInstallWidget(context, mCurrentWidgetType);    
        // 제거시
        if (isInstall != AppWidgetManager.INVALID_APPWIDGET_ID) {
            setInstallWidget(context, mCurrentWidgetType, AppWidgetManager.INVALID_APPWIDGET_ID);
        }  
            
    }
    /**
     * 플레이어 상태에 따라 기본 위젯 그리기
     * 
     * @param context
     * @param appWidgetIds
     */
    protected void defaultAppWidget(Context context, int[] appWidgetIds) {
        // Repaints with the live playing state from MusicUtils and the cached position.
        performUpdate(context, MusicUtils.isPlaying(), sCurrentPlayPosition);
    }

    /**
     * 재생 상태 저장. 구현 클래스에서 위젯을 갱신
     * 
     * @param context
     * @param isPlaying - isPlaying()
     * @param pos
     */
    protected void performUpdate(Context context, boolean isPlaying, int pos){
        // Subclasses draw here and call super so the shared playing flag stays in step.
        sIsCurrentSongPlaying = isPlaying;        
    }

    /**
     * 위젯 설치 여부
     * 
     * @param context
     */
    protected boolean hasInstances(Context context) {    
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ComponentName uses the runtime class, so each subclass counts only its own widgets.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));        
        return appWidgetIds.length > 0;
    }

    /**
     * Pushes out a new <code>RemoteViews</code> to the homescreen. If
     * <code>appWidgetIds</code> is given, then those widgets are updated;
     * otherwise all widgets of this provider are updated.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // Update specific list of appWidgetIds if given, otherwise default to all
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // With null ids, every instance of this provider class gets the same views.
        if (appWidgetIds != null) {
            gm.updateAppWidget(appWidgetIds, views);
        } else {
            gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
        }
    }


    /**
     * 앨범 이미지 또는 기본이미지 업데이트 Asyntask<br>
     * - RemoteViews 갱신<br>
     */
    public class WidgetUpdateAsynTask extends AsyncTask<Uri, Void, Bitmap> {
        /**
         * Application context taken in the constructor, so the task does not hold the receiver's
         * short-lived context.
         */
        private Context mContext;
        private RemoteViews mRemoteViews;
        private int mWidgetAlbumImageID;
        private int mImageSize;
        private int mDefaultImageResource;
        private boolean mIsCircleImage;

        public WidgetUpdateAsynTask(RemoteViews views, int id , int imageSize, int defaultImage) {
            super();
            this.mRemoteViews = views;
            this.mWidgetAlbumImageID = id;
            this.mImageSize = imageSize;
            this.mDefaultImageResource = defaultImage;
            // Comes from the application singleton, so MelonAppBase.onCreate must have run first.
            this.mContext = MelonAppBase.getContext();

        }

        /**
         * 원형 이미지로 만들지 설정
         */
        public void setMakeCircleImage(boolean circleImage){
            mIsCircleImage = circleImage;
        }


        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Only the first Uri is used, and at least one must be passed to execute.
            Uri imagePath = params[0];

            LogU.d(TAG, "WidgetUpdateAsynTask : " + imagePath);
            Bitmap result = null;

            // The circle crop runs here on the background thread, together with the image load.
            if (mIsCircleImage) {
                Bitmap bitmap = ImageLoader.getInstance().loadScreennail(imagePath);
                result = getCircleBitmap(bitmap);
            }else {
                result = ImageLoader.getInstance().loadScreennail(imagePath);
            }
            
            return result;
        }

        // Return imageBitmap or null
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. If loading failed the default image is shown; in circle
            // mode it is decoded and cropped, because a plain resource id could not be cropped.
            if (bitmap != null) {
                mRemoteViews.setImageViewBitmap(mWidgetAlbumImageID, bitmap);
            }else {

                if(mIsCircleImage) {
                    Bitmap albumImage = BitmapFactory.decodeResource(mContext.getResources(), mDefaultImageResource);

                    Bitmap defaultBitmap = getCircleBitmap(albumImage);
                    mRemoteViews.setImageViewBitmap(mWidgetAlbumImageID, defaultBitmap);
                }else {
                    mRemoteViews.setImageViewResource(mWidgetAlbumImageID, mDefaultImageResource);
                }

            }
            
            LogU.d(TAG,  "pushUpdate result : " + bitmap);
            // Passing null ids pushes the updated views to all instances of this provider.
            pushUpdate(mContext, null, mRemoteViews);
        }

    }
}
