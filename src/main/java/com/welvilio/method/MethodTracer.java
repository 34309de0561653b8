/*
 * Builds a MethodData record for each traced method call or UI event and passes it at once to
 * every registered MethodDataListener. Public entry points choose a method name, a type and a
 * status of 0 for start or 1 for end. For view events, recordViewEvent works out the class name
 * from the target, and recordEventDetails fills in the time and view details before dispatching
 * under the inherited read lock. Each record is built and delivered on the caller's thread, and
 * the instance from getInstance() is shared by the whole process.
 */
package com.welvilio.method;

import android.os.SystemClock;
import android.view.View;

import com.welvilio.base.ServiceDispatcher;
import com.welvilio.common.util.AppContext;
import com.welvilio.interact.InteractiveService;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class MethodTracer extends ServiceDispatcher {
   /**
    * Superclass names that mark a target as a fragment; only the direct superclass is compared, so
    * a class that extends a subclass of Fragment does not match.
    */
   public ArrayList<String> fragmentClassNames = new ArrayList(Arrays.asList(new String[]{"android.app.Fragment", "android.support.v4.app.Fragment", "android.support.v4.app.DialogFragment", "android.support.v4.app.ListFragment"}));
   /**
    * Finds a view for menu items and supplies the extraMessage text for view events.
    */
   public ViewInfoHelper helper = new ViewInfoHelper();

   public static MethodTracer getInstance() {
      return MethodTracerHolder.tracker;
   }

   public MethodTracer() {
   }

   public MethodTracer(byte flag) {
      this();
   }

   private void dispatchMethodData(MethodData data) {
      this.lock.readLock().lock();

      try {
         // Listeners run in turn on the caller's thread; an entry that is not a MethodDataListener
         // throws ClassCastException, and the lock is still released.
         Iterator iterator = this.services.iterator();

         while(iterator.hasNext()) {
            MethodDataListener listener = (MethodDataListener)iterator.next();
            listener.onMethodData(data);
         }
      } finally {
         this.lock.readLock().unlock();
      }

   }


    /**
     * Picks className in one of three ways. If target.toString() contains "class ", as it does for
     * a Class object ("class com.x.Foo"), the text after the first space is used, giving
     * "com.x.Foo". Otherwise, a target whose direct superclass is listed in fragmentClassNames is
     * reported under its own class name along with its identity hash. Any other target is reported
     * under InteractiveService.currentActivity.
     */
    private void recordViewEvent(Object target, String methodName, int methodType, int methodStatus, View view) {
        String description = target.toString();
        String className;
        int fragmentHashCode;
        if (description.contains("class ")) {
            className = description.substring(description.indexOf(" ") + 1);
            fragmentHashCode = 0;
        } else {
            String superClassName = target.getClass().getSuperclass().getName();
            // fragments are reported under their own class and identity
            if (this.fragmentClassNames.contains(superClassName)) {
                className = target.getClass().getName();
                fragmentHashCode = System.identityHashCode(target);
            } else {
                className = InteractiveService.currentActivity;
                fragmentHashCode = 0;
            }
        }

        // Passes no URL or URI; fragmentHashCode is nonzero only when a fragment was detected.
        this.recordEventDetails(className, methodName, methodType, methodStatus, null, null, view, fragmentHashCode);
    }

    private void recordEventType(String className, String methodName, int methodType, int methodStatus) {
        // Passing the String as target makes its value the description; a name without "class "
        // is reported under the given class name.
        if (className.contains("class ")) {
            // For example, "class com.x.Foo" goes through recordViewEvent and is recorded as
            // "com.x.Foo" with no view.
            this.recordViewEvent(className, methodName, methodType, methodStatus, null);
        } else {
            this.recordEventDetails(className, methodName, methodType, methodStatus, null, null, null, 0);
        }
    }

    private void recordEventWithLinks(String className, String methodName, int methodType, int methodStatus, URL url, URI uri) {
        // URL and URI events are recorded with status 0, no view and a fragment hash of 0.
        this.recordEventDetails(className, methodName, methodType, 0, url, uri, null, 0);
    }

    private void recordEventDetails(String className, String methodName, int methodType, int methodStatus, URL url, URI uri, View view, int fragmentHashCode) {
        MethodData data = new MethodData();
        data.setClassName(className);
        data.setMethodName(methodName);
        data.setMethodType(methodType);
        data.setMethodStatus(methodStatus);
        // SystemClock.uptimeMillis() counts milliseconds since boot, not counting deep sleep, so
        // it orders events but is not wall-clock time.
        data.setMethodTime(SystemClock.uptimeMillis());
        if (url != null) {
            data.setUrl(url);
        }

        if (uri != null) {
            data.setUri(uri);
        }

        if (view != null) {
            // For example, a view with no id (getId() of -1) gives "0xffffffff".
            data.setViewId("0x" + Integer.toHexString(view.getId()));
            // A view without a tag stores null, not the empty string; extraMessage is looked up
            // with the fixed name "onClick" for every view event.
            data.setTagInfo(view.getTag() != null ? view.getTag().toString() : null);
            data.setExtraMessage(this.helper.getViewTag(view, "onClick"));
        }

        // A zero or negative hash leaves the field at its default of 0.
        if (fragmentHashCode > 0) {
            data.setFragmentHashCode(fragmentHashCode);
        }

        this.dispatchMethodData(data);
    }

   /**
    * Start and end calls differ only in status, 0 here and 1 in recordEventEnd.
    */
   public final void recordEventStart(String className, String methodName, int methodType) {
      this.recordEventType(className, methodName, methodType, 0);
   }

   public final void recordEventEnd(String className, String methodName, int methodType) {
      this.recordEventType(className, methodName, methodType, 1);
   }

   /**
    * The URL or URI goes straight into the record; the other one stays null.
    */
   public final void recordUrlEvent(String className, String methodName, int methodType, URL url) {
      this.recordEventWithLinks(className, methodName, methodType, 0, url, null);
   }

   public final void recordUriEvent(String className, String methodName, int methodType, URI uri) {
      this.recordEventWithLinks(className, methodName, methodType, 0, null, uri);
   }

   /**
    * Every view event uses type 5; these track methods differ only in the recorded method name and
    * the status.
    */
   public final void trackClickStart(View view, Object target) {
      this.recordViewEvent(target, "onClick", 5, 0, view);
   }

   public final void trackClickEnd(View view, Object target) {
      this.recordViewEvent(target, "onClick", 5, 1, view);
   }

   public final void trackItemClickStart(View view, Object target) {
      this.recordViewEvent(target, "onItemClick", 5, 0, view);
   }

   public final void trackItemClickEnd(View view, Object target) {
      this.recordViewEvent(target, "onItemClick", 5, 1, view);
   }

   public final void trackItemSelectedStart(View view, Object target) {
      this.recordViewEvent(target, "onItemSelected", 5, 0, view);

   }

   public final void trackItemSelectedEnd(View view, Object target) {
      this.recordViewEvent(target, "onItemSelected", 5, 1, view);
   }

   /**
    * Page changes carry no view, so viewId, tagInfo and extraMessage stay null.
    */
   public final void trackPageSelectedStart(Object target) {
      this.recordViewEvent(target, "onPageSelected", 5, 0, null);
   }

   public final void trackPageSelectedEnd(Object target) {
      this.recordViewEvent(target, "onPageSelected", 5, 1, null);
   }

   public final void trackMenuItemClickStart(Object item, Object target) {
      // The view is looked up from the menu item with the application context; if no view is
      // found, the view fields stay unset.
      this.recordViewEvent(target, "onMenuItemClick", 5, 0, this.helper.findView(item, AppContext.get()));
   }

   public final void trackMenuItemClickEnd(Object item, Object target) {
      this.recordViewEvent(target, "onMenuItemClick", 5, 1, this.helper.findView(item, AppContext.get()));
   }

   public final void trackOptionsItemStart(Object item, Object target) {
      this.recordViewEvent(target, "onOptionsItemSelected", 5, 0, this.helper.findView(item, AppContext.get()));
   }

   public final void trackOptionsItemEnd(Object item, Object target) {
      this.recordViewEvent(target, "onOptionsItemSelected", 5, 1, this.helper.findView(item, AppContext.get()));
   }

   /*
    * Short entry points that the woven probes call through g.a: a/b click, c/d item click,
    * e/f item selected; one-argument d/e page selected start/end.
    */
   public final void a(View view, Object target) {
      this.trackClickStart(view, target);
   }

   public final void b(View view, Object target) {
      this.trackClickEnd(view, target);
   }

   public final void c(View view, Object target) {
      this.trackItemClickStart(view, target);
   }

   public final void d(View view, Object target) {
      this.trackItemClickEnd(view, target);
   }

   /**
    * With one argument, d and e record page selection start and end; the two-argument overloads
    * record item events.
    */
   public final void d(Object target) {
      this.trackPageSelectedStart(target);
   }

   public final void e(View view, Object target) {
      this.trackItemSelectedStart(view, target);
   }

   public final void e(Object target) {
      this.trackPageSelectedEnd(target);
   }

   public final void f(View view, Object target) {
      this.trackItemSelectedEnd(view, target);
   }

   @Override
   public final void dispatch(Object data) {
      // Expects a MethodData; any other type throws ClassCastException.
      dispatchMethodData((MethodData) data);
   }
}
