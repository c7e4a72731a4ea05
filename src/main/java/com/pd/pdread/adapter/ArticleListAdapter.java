/*
 * Feeds a ListView with DataArticle rows in one of two layouts: a compact text row with a
 * thumbnail, or a picture row with a wide cover whose height follows the screen width.
 * getItemViewType chooses the layout. getView then inflates or recycles the matching holder and
 * fills in the title, a relative publish time, the view count and a Glide-loaded image. The host
 * Activity's class changes behaviour: E0103Activity forces the text layout and dims titles already
 * read, while H0101Activity prefers view counts cached in AppState.pvNames. setArticles replaces
 * the list and refreshes the visible rows.
 */
package com.pd.pdread.adapter;

import app.core.AppState;
import app.core.DataArticle;
import app.util.AppUtils;
import app.util.FontHelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.E0103Activity;
import com.pd.pdread.H0101Activity;
import com.pd.pdread.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference. getCount and every bind index into it, so it must be non-null and
	 * positions must stay within its size.
	 */
	private ArrayList<DataArticle> articles;
	private Activity activity;
	private ListView listView;//这个是在传过来的parent初始化
	/**
	 * The inflater is created from the Activity, so rows are inflated with that Activity's theme.
	 */
	public ArticleListAdapter(ArrayList<DataArticle> articles, Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.articles = articles;
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int position = msg.arg1;
			int type = msg.what;
			if(type==1||type==2){//这里表示的是有图片需要加载
				Bitmap bitmap = (Bitmap)msg.obj;
				ImageView imageView = (ImageView)listView.findViewWithTag(position);
				if(imageView!=null&&bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}
			}
		} 
	};
	/**
	 * 该函数根据手机宽度调整固定比例的高度
	 */
	private void adjustCoverSize(RelativeLayout lisinerlayout_coverImage){
		// The height is 0.55 of the screen width, truncated to int. For example, a 1080 px wide
		// screen gives a 1080 by 594 cover area.
		int screenWidth = AppUtils.getScreenWidth(this.activity);
		// The current params are copied first so margins set in the layout are kept. They are then
		// converted to LinearLayout.LayoutParams before the width and height are overwritten.
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(lisinerlayout_coverImage.getLayoutParams());
		LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(layoutParams);
		parentLayoutParams.width = screenWidth;
		parentLayoutParams.height = (int)(screenWidth * 0.55);
		lisinerlayout_coverImage.setLayoutParams(parentLayoutParams);
	}

	public void setArticles(ArrayList<DataArticle> articles){
		this.articles = articles;
		// Unlike a bare field swap, this redraws the visible rows immediately.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.articles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must match the two values getItemViewType can return, 0 and 1. The ListView keeps a separate
	 * recycle pool per value, so a picture row is never handed back for a text position.
	 */
	public int getViewTypeCount(){
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Under E0103Activity every row uses the text layout (0). Elsewhere, an article type of
		// "1" uses the text layout, and every other type, including "3", which later shows the
		// video icon, uses the picture layout (1).
		if (activity instanceof E0103Activity) {
			return 0;
		}else{
			if(articles.get(position).getType().equals("1")){
				return 0;
			}else{
				return 1;
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder viewHolder = null;
		PictureArticleViewHolder viewHolder1 = null;
		View view = null;
		if(listView==null){
			listView = (ListView)parent;
		}
		// The type is computed once and drives inflation, holder lookup and binding, so all three
		// agree for this position.
		int type = getItemViewType(position);
		if(convertView == null){
			// With no recycled view, the layout for the type is inflated against parent with
			// attachToRoot false. The parent's layout params then apply without adding the view,
			// and the children are cached in a holder set as the tag.
			if (type !=0) {
				viewHolder1 = new PictureArticleViewHolder();
				view = inflater.inflate(R.layout.item_listview_for_build_picturearticlenew, parent,false);
				viewHolder1.coverImage = (ImageView) view.findViewById(R.id.buildpicture_imageview);
				viewHolder1.title = (TextView) view.findViewById(R.id.buildpicture_title);
				viewHolder1.timeView = (TextView) view.findViewById(R.id.buildpicture_textview_time);
				viewHolder1.pvView = (TextView) view.findViewById(R.id.buildpicture_textview_pv);
				viewHolder1.videoIcon = (ImageView) view.findViewById(R.id.buildpicture_videoimageview);
				viewHolder1.pictureLayout = (RelativeLayout)view.findViewById(R.id.rl_picture);
				viewHolder1.eyeIcon = (ImageView)view.findViewById(R.id.imageview_picture_eye);
				LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.item_listview_picturearticle_linerlayout);
				view.setTag(viewHolder1);
			}else{
				view = inflater.inflate(R.layout.item_listview_for_buildarticle, parent,false);
				viewHolder = new ArticleViewHolder();
				viewHolder.image = (ImageView)view.findViewById(R.id.buildarticle_image);
				viewHolder.title=(TextView)view.findViewById(R.id.buildarticle_textview_title);
				viewHolder.timeView = (TextView)view.findViewById(R.id.buildarticle_textview_time);
				viewHolder.pvView = (TextView)view.findViewById(R.id.buildarticle_textview_pv);
				viewHolder.eyeIcon = (ImageView)view.findViewById(R.id.imageview_article_eye);
				LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.item_listview_buildarticle_linerlayout);

				view.setTag(viewHolder);
			}

		
		}else{
			// A recycled view comes from the pool for this same type (see getViewTypeCount), so
			// its tag holds the matching holder class.
			if (type != 0) {
				viewHolder1 = (PictureArticleViewHolder)convertView.getTag();
			}else{
				viewHolder = (ArticleViewHolder)convertView.getTag();
			}
			view = convertView;
		}
		
		
		if (type != 0) {
			// Picture layout binding: the title, time and view-count styling is set in code on
			// every bind, alongside the text.
			viewHolder1.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			viewHolder1.title.setTextColor(activity.getResources().getColor(R.color.colorBlack333));
			viewHolder1.title.setText(this.articles.get(position).getTitle());
			viewHolder1.title.setLineSpacing(15,1);
			FontHelper.applyFont(viewHolder1.title, "R");
			viewHolder1.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			viewHolder1.timeView.setTextColor(activity.getResources().getColor(R.color.colorLightGrey999));

			// For the relative time, the article's CTime is parsed, the current time is formatted
			// as yyyy-MM-dd HH:mm:ss, and formatTimeDifference compares the two.
			String time = AppUtils.parseTimestamp(this.articles.get(position).getCTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			//获取当前时间，格式为yyyy-MM-dd HH:mm:ss
			Date date = new Date();
		   String now = sdf.format(date);
			String oldTime = AppUtils.formatTimeDifference(now,time);
			// An empty difference falls back to the absolute date from timestampToDate. A
			// difference of "0" is shown as 1分钟之前 (one minute ago), and any other value gets 前
			// (ago) appended.
			if(oldTime.equals("")){
				String Time=AppUtils.timestampToDate( this.articles.get(position).getCTime());
				viewHolder1.timeView.setText(Time);
			}else{
				if(oldTime.equals("0")){
					viewHolder1.timeView.setText("1分钟之前");
				}else{
					viewHolder1.timeView.setText(oldTime+"前");
				}
			}
			FontHelper.applyFont(viewHolder1.timeView, "N");
			// The cover area is resized on every bind to the screen-width ratio computed in
			// adjustCoverSize.
			adjustCoverSize(viewHolder1.pictureLayout);
			viewHolder1.pvView.setTextColor(activity.getResources().getColor(R.color.colorLightGrey999));
			viewHolder1.pvView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			FontHelper.applyFont(viewHolder1.pvView, "N");
			if(activity instanceof H0101Activity){
				// In H0101Activity, a count cached in AppState.pvNames under the article id is
				// used unless it is "0". Otherwise the article's own pvNum is shown, with null or
				// empty shown as 0.
				if(AppState.pvNames.containsKey(articles.get(position).getArticleId())&&!AppState.pvNames.get(articles.get(position).getArticleId()).equals("0")){
					viewHolder1.pvView.setText(AppState.pvNames.get(articles.get(position).getArticleId()));
				}else{
					if(articles.get(position).getPvNum()==null||"".equals(articles.get(position).getPvNum())){
						viewHolder1.pvView.setText("0");
					}else{
						viewHolder1.pvView.setText(articles.get(position).getPvNum());
					}
				}
			}else{
				if(articles.get(position).getPvNum()==null||"".equals(articles.get(position).getPvNum())){
					viewHolder1.pvView.setText("0");
				}else{
					viewHolder1.pvView.setText(articles.get(position).getPvNum());
				}
			}

			// Only type "3" shows the video icon. It is hidden explicitly for other types because
			// a recycled row may have left it visible.
			if(articles.get(position).getType().equals("3")){
				viewHolder1.videoIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder1.videoIcon.setVisibility(View.GONE);
			}
			String imageUrl = this.articles.get(position).getPictureUrl();
			// The placeholder and error share one drawable, so a loading image and a failed one
			// look alike. RGB_565 uses 2 bytes per pixel instead of 4, and RESOURCE caches the
			// decoded, transformed image on disk.
			RequestOptions options = new RequestOptions()
					.placeholder(R.mipmap.bg_background_video)
					.error(R.mipmap.bg_background_video)
					.skipMemoryCache(false)
					.format(DecodeFormat.PREFER_RGB_565)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

			// Glide ties the request to the Activity's lifecycle and replaces any load still
			// pending on the recycled ImageView.
			Glide.with(activity)
					.load(imageUrl)
					.apply(options)
					.into(viewHolder1.coverImage);
			viewHolder1.eyeIcon.setColorFilter(activity.getResources().getColor(R.color.colorLightGrey999));
		}else{
			// Text layout binding follows the picture branch and adds a 60 dp minimum title
			// height.
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			viewHolder.title.setLineSpacing(15,1);
			FontHelper.applyFont(viewHolder.title, "R");
			viewHolder.title.setText(this.articles.get(position).getTitle());
			viewHolder.title.setMinHeight(AppUtils.dpToPx(activity, 60));
			viewHolder.title.setTextColor(activity.getResources().getColor(R.color.colorBlack333));
			viewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

			// The same relative-time rules as the picture branch apply: empty falls back to the
			// absolute date, "0" reads as one minute ago, and anything else gets 前 appended.
			String time = AppUtils.parseTimestamp(this.articles.get(position).getCTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			//获取当前时间，格式为yyyy-MM-dd HH:mm:ss
			Date date = new Date();
			String now = sdf.format(date);
			String oldTime = AppUtils.formatTimeDifference(now,time);
			if(oldTime.equals("")){
				String Time=AppUtils.timestampToDate( this.articles.get(position).getCTime());
				viewHolder.timeView.setText(Time);
			}else{
				if(oldTime.equals("0")){
					viewHolder.timeView.setText("1分钟之前");
				}else{
					viewHolder.timeView.setText(oldTime+"前");
				}
			}

			FontHelper.applyFont(viewHolder.timeView, "N");

			viewHolder.pvView.setTextColor(activity.getResources().getColor(R.color.colorLightGrey999));
			viewHolder.pvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			FontHelper.applyFont(viewHolder.pvView, "N");
			if(activity instanceof H0101Activity){
				// Uses the same pvNames preference as the picture branch, except that a cached
				// "null" string is also rejected here.
				if(AppState.pvNames.containsKey(articles.get(position).getArticleId())&&!AppState.pvNames.get(articles.get(position).getArticleId()).equals("0")&&!AppState.pvNames.get(articles.get(position).getArticleId()).equals("null")){
					viewHolder.pvView.setText(AppState.pvNames.get(articles.get(position).getArticleId()));
				}else{
					if(articles.get(position).getPvNum()==null||"".equals(articles.get(position).getPvNum())){
						viewHolder.pvView.setText("0");
					}else{
						viewHolder.pvView.setText(articles.get(position).getPvNum());
					}
				}
			}else{
				if(articles.get(position).getPvNum()==null||"".equals(articles.get(position).getPvNum())){
					viewHolder.pvView.setText("0");
				}else{
					viewHolder.pvView.setText(articles.get(position).getPvNum());
				}
			}
			// The thumbnail uses the same Glide options as the cover, so both layouts share
			// placeholder, decoding and caching behaviour.
			String imageUrl = this.articles.get(position).getPictureUrl();
			RequestOptions options = new RequestOptions()
					.placeholder(R.mipmap.bg_background_video)
					.error(R.mipmap.bg_background_video)
					.skipMemoryCache(false)
					.format(DecodeFormat.PREFER_RGB_565)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

			Glide.with(activity)
					.load(imageUrl)
					.apply(options)
					.into(viewHolder.image);
			viewHolder.eyeIcon.setColorFilter(activity.getResources().getColor(R.color.colorLightGrey999));
		}


		// Read marking only runs in E0103Activity. After AppState.initStore, the ids read under
		// AppState.temporaryName are fetched. Listed articles get a title alpha of 0.65, and the
		// rest are set back to 1, since a recycled row may still be dimmed. A null list leaves
		// alpha unchanged.
		if(activity instanceof E0103Activity){
			AppState.initStore();
			List<String> dataNames = AppState.getReadActivityIds(AppState.temporaryName);//列表中的文章标题变淡显示
			if(dataNames != null){
				if(dataNames.contains(articles.get(position).getArticleId())){
					if (type != 0) {
						viewHolder1.title.setAlpha(0.65f);
					}else{
						viewHolder.title.setAlpha(0.65f);
					}
				}else{
					if (type != 0) {
						viewHolder1.title.setAlpha(1f);
					}else{
						viewHolder.title.setAlpha(1f);
					}
				}
			}
		}
		return view;
	}



	/**
	 * Holder for the text layout, cached in the row's tag by getView.
	 */
	public class ArticleViewHolder{
		public ImageView image;//这个表示的是文章的图片
		public TextView title;//这个表示的是一个文章的标题
		public TextView timeView;//这个表示的是时间
		public TextView pvView;//这个表示的是浏览的次数
		public ImageView eyeIcon;//这个表示的是一个眼睛的图标

	}
	/**
	 * Holder for the picture layout. pictureLayout is the area resized by adjustCoverSize, and
	 * videoIcon is toggled by article type.
	 */
	public class PictureArticleViewHolder{
		public TextView title;
		public ImageView coverImage;
		public TextView timeView;
		public TextView pvView;
		public ImageView videoIcon;
		public RelativeLayout pictureLayout;
		public ImageView eyeIcon;

	}

}
