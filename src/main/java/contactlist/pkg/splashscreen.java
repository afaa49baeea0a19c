/*
 * Shows a title-less splash layout, then after two seconds opens CsvSender and finishes itself, so
 * pressing back never returns to the splash.
 */
package contactlist.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class splashscreen extends Activity {
  
  /**
   * Delay in milliseconds, so 2000 means two seconds.
   */
  private static final int SPLASH_DISPLAY_TIME = 2000;
  
  private Thread mSplashThread;
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        

      
      setContentView(R.layout.splash);
    
    // Open the main screen after the splash delay
    Handler handler=new Handler();
    handler.postDelayed(new Runnable(){
    public void run(){
        Intent mainIntent = new Intent(splashscreen.this, CsvSender.class);
        splashscreen.this.startActivity(mainIntent);

        splashscreen.this.finish();
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    }
}, SPLASH_DISPLAY_TIME);
  }
}
