/*
 * Screen that shows one weather record passed in through the launching Intent. onCreate inflates
 * the layout, binds the views, sets the title and then copies the record's fields into the views,
 * adding today's date.
 */
package pelrino.cn.home.more;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_Weather;

public class WeatherActivity extends BaseActivity{
	private YSBNavigationBar nav_more_weather;
	TextView city;
	TextView temp;
	TextView temp2;
	TextView WD;
	TextView SD;
	TextView time;
	TextView njd;
	TextView sdstr;
	TextView pm;
	TextView pmstr;
	TextView njdstr;
	ImageView img;
	TextView weather;
	TextView date;
	TextView citypy;
	TextView citypy2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_weather);
		// initViews must run before setViews and fillData, since those two use the view fields it
		// assigns. Running them earlier would throw a NullPointerException.
		initViews();
		setViews();
		fillData();
		
	}
	
	private void fillData(){
		// getSerializableExtra returns null when the extra is missing, and the next line then
		// throws. A different extra type fails at this cast.
		DBModel_Weather dbModel_Weather=(DBModel_Weather) this.getIntent().getSerializableExtra("dbModel_weather");
		city.setText(dbModel_Weather.city);
		// Both labels show the application's stored city in upper case, not the record's city
		// field.
		citypy.setText(((YaoShiBangApplication)YaoShiBangApplication.getInstance()).getCity().toUpperCase());
		citypy2.setText(((YaoShiBangApplication)YaoShiBangApplication.getInstance()).getCity().toUpperCase());
		// Concatenating with "" makes this call use the String overload of setText, whatever type
		// temp has. The second label shows the same value with ℃ appended.
		temp.setText(""+dbModel_Weather.temp);
		temp2.setText(dbModel_Weather.temp+"℃");
		// The two fields are joined with no separator.
		WD.setText(dbModel_Weather.WD+dbModel_Weather.WS);
		time.setText(dbModel_Weather.time);
		njd.setText(dbModel_Weather.njd);
		SD.setText(dbModel_Weather.SD);
		sdstr.setText(dbModel_Weather.sdstr);
		pm.setText(dbModel_Weather.pm);
		pmstr.setText(dbModel_Weather.pmstr);
		njdstr.setText(dbModel_Weather.njdstr);
		weather.setText(dbModel_Weather.weather);
		String weatherimg=dbModel_Weather.img;
		// Codes "1" through "5" all select the same cloudy drawable. Any other value, or null,
		// keeps the image that the layout defines.
		if(weatherimg!=null){
			if(weatherimg.equals("1"))
				img.setImageResource(R.drawable.more_weather_cloudy);
			if(weatherimg.equals("2"))
				img.setImageResource(R.drawable.more_weather_cloudy);
			if(weatherimg.equals("3"))
				img.setImageResource(R.drawable.more_weather_cloudy);
			if(weatherimg.equals("4"))
				img.setImageResource(R.drawable.more_weather_cloudy);
			if(weatherimg.equals("5"))
				img.setImageResource(R.drawable.more_weather_cloudy);
		}
		
		// Formats the current date as year-month-day, then three spaces and the short weekday
		// name.
		String dateString= DateUtil.Date2String(new Date(), "yyyy-MM-dd   EEE");
		date.setText(dateString);
		
		
	}
	
	
	
	private void initViews() {
		nav_more_weather=(YSBNavigationBar)findViewById(R.id.nav_more_weather);
		city=(TextView)findViewById(R.id.city);
		temp=(TextView)findViewById(R.id.temp);
		temp2=(TextView)findViewById(R.id.temp2);
		WD=(TextView)findViewById(R.id.WD);
		SD=(TextView)findViewById(R.id.SD);
		time=(TextView)findViewById(R.id.time);
		njd=(TextView)findViewById(R.id.njd);
		sdstr=(TextView)findViewById(R.id.sdstr);
		pm=(TextView)findViewById(R.id.pm);
		pmstr=(TextView)findViewById(R.id.pmstr);
		njdstr=(TextView)findViewById(R.id.njdstr);
		img=(ImageView)findViewById(R.id.img);
		weather=(TextView)findViewById(R.id.weather);
		date=(TextView)findViewById(R.id.date);
		citypy=(TextView)findViewById(R.id.citypy);
		citypy2=(TextView)findViewById(R.id.citypy2);
		
		
	}
	
	private void setViews(){
		nav_more_weather.setTitle("天气预报");
	}
	
}
