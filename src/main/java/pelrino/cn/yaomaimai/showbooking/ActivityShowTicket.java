/*
 * Shows a pager of receipt images whose URLs arrive as the "imageUrlList" extra. One empty
 * ImageView per URL is made first and served as the pages; downloadPicture then fetches every URL
 * into AppConfig.imagePath and puts each decoded bitmap into the view at the same position as it
 * finishes. onCreate must run initViews before setViews and downloadPicture, since both use the
 * adapter and views it builds.
 */
package pelrino.cn.yaomaimai.showbooking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetor.web.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;

public class ActivityShowTicket extends BaseActivity {

    List<String> imageUrlList;
    List<ImageView> imageViewList;
    List<Bitmap> bitmapList;
    ImagePageAdapter adapter;
    
    private YSBNavigationBar nav_showbooking_ticket;
    ViewPager vp;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the elements are later used as String URLs, so the caller must pass a
        // list of strings.
        imageUrlList = (List<String>)getIntent().getSerializableExtra("imageUrlList");
        // Only null takes this exit; an empty list gives a pager with no pages and starts no
        // downloads.
        if (imageUrlList == null){
            showToast("");
            finish();
            return;
        }
        setContentView(R.layout.yaomaimai_show_ticket);
        initViews();
        setViews();
        downloadPicture();
    }

    private void initViews() {
        nav_showbooking_ticket = (YSBNavigationBar) findViewById(R.id.nav_showbooking_ticket);
        vp = (ViewPager) findViewById(R.id.yaomaimai_show_ticket_vp);
        initImageViews();
        adapter = new ImagePageAdapter();
        bitmapList = new ArrayList<Bitmap>();
    }

    /**
     * The views exist before any download so the pager can show blank pages and each callback has
     * a view to fill.
     */
    private void initImageViews() {
        imageViewList = new ArrayList<ImageView>();
        for (String imageUrl : imageUrlList) {
            ImageView img = new ImageView(this);
            imageViewList.add(img);
        }
    }

    private void setViews() {
        nav_showbooking_ticket.setTitle("晒单成功");
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    private void downloadPicture(){
    	int position = 0;
    	for(String imageUrl : imageUrlList){
    		// index is a final copy of the loop counter because the anonymous listener must
    		// capture a fixed value for this URL.
    		final int index = position++;
    		// The file name is the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg"; with
    		// no '/', lastIndexOf returns -1 and the whole URL is used. URLs that end in the same
    		// name map to the same file.
    		String fileName = imageUrl.substring(
					imageUrl.lastIndexOf("/") + 1);
			new HttpHelper().simpleDownload(imageUrl, AppConfig.imagePath,
					fileName, new HttpHelper.onDownloadStatueListener() {
						@Override
						public void onDownloading(int downLoadedSize,
								int totalSize) {

						}

						@Override
						public void onDownloadFinished(String saveFullName) {
							Bitmap bitmap = ImageUtil
									.getBitmap(saveFullName);
							// Each bitmap goes to the image view at its URL's position, whatever
							// order the downloads finish in.
							bitmapList.add(bitmap);
							imageViewList.get(index).setImageBitmap(bitmap);
						}

						// Failed downloads are ignored, leaving that page's ImageView blank.
						@Override
						public void onDownloadError(String error) {

						}
					});
    	}
    }
    
    class ImagePageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The page count uses the URL list, which matches imageViewList since one view is made
			// per URL.
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        container.addView(imageViewList.get(position));
	        return imageViewList.get(position);
	    }
	    
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Views stay in imageViewList after removal, so a bitmap set while its page is off
	        // screen still shows when the page comes back.
	        container.removeView(imageViewList.get(position));  
	    }
		
    }
    
}
