/*
 * Full-screen detail page for one sticker group, with a banner, name, thumbnail grid and one
 * action button. The group comes from the serializable "sticker" extra, or from
 * StickerGroupManager by the "sticker_id" extra, which replaces it when found. populateViews then
 * fills the views; it is the only place that sets downloader, hintView and progressBar and wires
 * the button, so onClick cannot run before them. The button either downloads the group through
 * StickerStore2 with progress, or, once downloaded, saves the name as the applied choice and
 * closes, returning the group with code 1640 when opened for a result.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ads.core.BaseAdActivity;
import app.sticker.store.StickerGroupManager;
import app.sticker.store.StickerStore;
import app.sticker.store.StickerStore2;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import lib.base.common.util.PreferenceStore;
import ads.core.ScreenUtils;

public class StickerMaterialDetailActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Read from the "for_result" extra; decides in onClick whether the applied group is sent back
     * or only RESULT_OK.
     */
    public boolean forResult = false;
    public String stickerId;
    public StickerGroup sticker;
    public StickerStore2 downloader;
    public ProgressBar progressBar;
    public TextView hintView;
    public boolean downloaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这两行代码必须放在setContentView方法之前，应该是与setContentView方法有冲突
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_material_detail);
        ViewGroup ly_root = (ViewGroup)findViewById(R.id.ly_root);
        forResult = getIntent().getBooleanExtra("for_result",false);
        sticker = (StickerGroup)getIntent().getSerializableExtra("sticker");
        stickerId = getIntent().getStringExtra("sticker_id");
        // If both extras are given and the id resolves, populateViews runs a second time and the
        // looked-up group's data overwrites the first.
        if(sticker != null)
            populateViews();
        if(!TextUtils.isEmpty(stickerId)) {
            //使用stickerId来获取StickerGroup数据
            StickerGroup gp = StickerGroupManager.getInstance().findGroupById(stickerId);
            if(gp != null){
                sticker = gp;
                populateViews();
            }
        }

        findViewById(R.id.material_detail_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller sees the default RESULT_CANCELED.
                StickerMaterialDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void populateViews(){
        ImageView bigPic = (ImageView)findViewById(R.id.iv_big_pic);
        // Banner height is two thirds of the screen width: a 1080 px wide screen gives 720.
        final int bigHeight =(int) ((ScreenUtils.getScreenWidth(this)) * (2f/3f));
        String url = sticker.getBanner();
        // The size is applied only once the image arrives, so the view keeps its layout size until
        // then.
        Glide.with(this).load(url).into(new SimpleTarget<Drawable>(){
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                bigPic.getLayoutParams().width = ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this);
                bigPic.getLayoutParams().height = bigHeight;
                bigPic.setImageDrawable(resource);
            }
        });


        ((TextView)findViewById(R.id.tv_sticker_g_name)).setText(sticker.getName());

        GridView grid = (GridView)findViewById(R.id.gd_sticker);
        grid.setAdapter(new StickerGridAdapter(sticker.getSticker_number(),sticker.getThumbs()));

        hintView = (TextView)findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.material_progress);
        downloader = StickerStore2.getInstance(this);
        progressBar.setVisibility(View.GONE);
        hintView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        hintView.setClickable(true);
        // Only the label depends on the download state; every branch here uses the theme color.
        if(downloader.isGroupDownloaded(sticker)){
            hintView.setText(getString(R.string.material_apply));
            hintView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        }
        else{
            hintView.setText(getString(R.string.material_free));
            hintView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_hint){
            //先检查是否下载过，下载了则设置应用按钮，没下载则进行下载动作
            //触发下载事件
            if(downloader.isGroupDownloaded(sticker)){
                //应用当前的选择
                // 保存设置
                PreferenceStore.putString(this,"sp_smd","key_smd_apply",sticker.getName());
                // The group goes back under the key "for_result" with code 1640, which
                // MaterialLibraryActivity passes on to its own caller; the same key is a boolean
                // in the intent that started this page.
                if(forResult == true){
                    Intent intent = new Intent();
                    intent.putExtra("for_result",sticker);
                    setResult(1640,intent);
                    finish();
                }else{
                    // Not started for a result, so report RESULT_OK without data.
                    setResult(Activity.RESULT_OK);
                    finish();//关闭当前的选择窗口
                }
            }else {
                // While downloading, the button is unclickable and transparent and a progress bar
                // shows; onError and onComplete make the button clickable again.
                progressBar.setVisibility(View.VISIBLE);
                hintView.setClickable(false);
                hintView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                hintView.setText(getString(R.string.material_download));
                downloader.startDownload(this,sticker,new StickerStore2.DownloadCallback(){

                    @Override
                    public void onError() {
                        // The group is still not downloaded, so a further tap starts a new
                        // download.
                        hintView.setText(getString(R.string.data_error));
                        Toast.makeText(StickerMaterialDetailActivity.this, "download error", Toast.LENGTH_SHORT).show();
                        hintView.setClickable(true);
                    }

                    @Override
                    public void onProgress(long complete,long total) {
                        // Percent of bytes done, truncated: 512 of 2048 gives 25.
                        int percent = (int) (((((float)complete)/total) * 100));
                        progressBar.setProgress(percent);
                        String progressTxt = String.valueOf(percent)+"%";
                        hintView.setText(progressTxt);
                    }

                    @Override
                    public void onComplete(){
                        // Puts the button back into the state populateViews gives a downloaded
                        // group, then registers the group name with StickerStore.
                        downloaded = true;
                        progressBar.setVisibility(View.GONE);
                        hintView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                        hintView.setText(getString(R.string.material_apply));
                        hintView.setClickable(true);
                        StickerStore sh = StickerStore.getInstance();
                        sh.addSticker(StickerMaterialDetailActivity.this,sticker.getName());
                    }

                });
            }
        }
    }

    @Override
    public String getResumeAdPlacement() {
        return "sticker_detail_act";
    }

    @Override
    public String getBackAdPlacement() {
        return "sticker_detail_act";
    }

    /**
     * Grid adapter with count cells, each a square a quarter of the screen wide, each showing
     * thumbnail position+1 under the group's thumbs prefix. getItem and getItemId return
     * placeholders because cells are handled by position only.
     */
    public class StickerGridAdapter extends BaseAdapter{
        public int count;
        public String thumbPrefix;

        public StickerGridAdapter(int count, String thumbPrefix){
            this.count = count;
            this.thumbPrefix = thumbPrefix;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reused cells already carry their ViewHolder as a tag, set when they were first
            // inflated.
            if(convertView != null)
                holder = (ViewHolder)convertView.getTag();
            else {
                convertView = getLayoutInflater().inflate(R.layout.item_sticker_grid_item,parent,false);
                //设置item的大小
                convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this) / 4, ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this) / 4));
                holder = new ViewHolder();
                holder.image = (MaterialItemImageView)convertView.findViewById(R.id.sticker_grid_item_mii);
                convertView.setTag(holder);
            }
            // Thumbnails are numbered from 1: position 0 loads the prefix plus "1.png".
            String url = thumbPrefix+String.valueOf(position+1)+".png";
             // Loading into a reused view replaces its earlier Glide request, so a recycled cell
             // shows this position's thumbnail.
             Glide.with(StickerMaterialDetailActivity.this).load(url).into(holder.image);
            return convertView;
        }

        public class ViewHolder{
            public MaterialItemImageView image;
        }
    }
}
