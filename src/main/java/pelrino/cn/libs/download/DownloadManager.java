/*
 * Keeps a single process-wide registry of download missions, starts worker threads for them and
 * calls back registered listeners when a mission's status changes. A mission enters through
 * addDownloadMission, which saves its config and hands it to initMission. initMission looks up the
 * file length in the background, splits the file into per-thread start offsets and calls
 * readyMission, which either marks the mission waiting or starts one DownloadThread per part.
 * totalMissionMap, workingThreadPool and downloadBrowsers are shared state, mostly touched under
 * the instance lock. Stopping a mission through stopMissionThread frees its slot and restarts
 * waiting missions in insertion order.
 */
package pelrino.cn.libs.download;

import android.os.AsyncTask;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.StringUtils;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.download.interfaces.DownloadBrowserInterface;
import pelrino.cn.libs.download.interfaces.DownloadInterface;
import pelrino.cn.libs.download.model.DownloadConst;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.download.util.DownloadHelper;
import pelrino.cn.libs.download.util.DownloadThread;
import pelrino.cn.libs.util.FileUtil;

/**
 * @description:
 * 		下载主题类
 * 		任务状态：1 等待，2 下载中，3 暂停，4 完成，5 取消
 */
public class DownloadManager extends BaseObject implements DownloadInterface {
	///local properties
	public static DownloadManager _instace = null;

	/**
	 * Keyed by missionKey; as a LinkedHashMap it keeps insertion order, so stopMissionThread and
	 * the status scans visit missions in the order they were added or loaded.
	 */
	public Map<String,Mission> totalMissionMap = new LinkedHashMap<String, Mission>();					//所有任务信息
	public List<String> readyMissionQueue = new ArrayList<String>();
	/**
	 * Holds the started threads of each mission launched by readyMission; its size is compared
	 * with maxMissionNum to decide whether another mission may start.
	 */
	public Map<String,List<DownloadThread>> workingThreadPool = new HashMap<String, List<DownloadThread>>(); 	//下载任务集合

	/**
	 * Listeners per missionKey, filled by registerBrowser and called back from
	 * notifyDownloadBrowser.
	 */
	public Map<String,Set<DownloadBrowserInterface>> downloadBrowsers = new HashMap<String, Set<DownloadBrowserInterface>>();	//正在监听这些下载的对象

	/**
	 * Set to 0 while initManger reloads and by destroy, which makes readyMission leave every
	 * mission waiting; setMaxMissionNum clamps it to at most 1.
	 */
	public int maxMissionNum = 1; 	//系统同时执行任务的最大上限，默认为1
	public boolean isSupportMultiThread = true;
	/**
	 * Number of parts per mission used by initMission when multi-threading is enabled; with the
	 * default of 1 each file is fetched by a single thread.
	 */
	public int maxThreadPerMission = 1;
	public static boolean isMemorySufficient = true;

	public static final String DOWNLOAD_LOG_TAG = "######download###### ";

	///Basic method
	/**
	 * @description:
	 * 		获取类对象。
	 * 			单例模式，首次调用或任务列表为空时进行初始化
	 * @params:
	 * @return:
	 */
	public static synchronized DownloadManager getInstance() {
		// Besides first creation, an empty mission map triggers a reload from the config
		// directory, which also stops any working threads.
		if(_instace==null) {
			_instace = new DownloadManager();
			_instace.initManger();
		}
		else if(_instace.totalMissionMap.isEmpty())
			_instace.initManger();
		return _instace;
	}
	/**
	 * @description:
	 * 		检查Download Manage 是否被初始化
	 * @params:
	 * @return:
	 */
	public static boolean hasInit(){
		return !(_instace==null);
	}

	@Override
	public boolean isSupportMultiThread() {
		return isSupportMultiThread;
	}

	@Override
	public void setMultiThreadEnable(boolean isSupport) {
		isSupportMultiThread = isSupport;
	}
	/**
	 * @description:
	 * 		返回当前正在工作的任务。
	 * 		目前工具类仅支持单任务下载，所以正常情况下，应该仅有1个，不会有0个或更多个。
	 * 		任何用到该函数来获得当前工作线程的人员，请考虑类库特性，做好兼容准备。
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized Mission getCurrentDownloadingMission() {
		// Scans in insertion order and returns the first mission with status 2 (downloading), or
		// null when there is none.
		for (Map.Entry<String, Mission> entry : totalMissionMap.entrySet()) {
			Mission mission = entry.getValue();
			if(mission!=null && mission.missionStatus == 2) return mission;
		}
		return null;
	}
	/**
	 * @description:
	 * 		返回当前等待工作的任务。
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized Mission getAWaitingMission() {
        for (Map.Entry<String, Mission> entry : totalMissionMap.entrySet()) {
            Mission mission = entry.getValue();
            // Same scan as above, but for status 1 (waiting); null when nothing is queued.
            if(mission!=null && mission.missionStatus == 1) return mission;
        }
        return null;
    }
	private synchronized void initManger() {
		// Zero keeps readyMission from starting threads while the maps are rebuilt; it is set back
		// to 1 at the end.
		maxMissionNum = 0;

		// Stops the threads of every running mission before both maps are emptied.
		for(String missionKey:workingThreadPool.keySet()) stopMissionThread(missionKey);
		workingThreadPool.clear();
		totalMissionMap.clear();

		List<Mission> list = DownloadHelper.readCfgFromDir(DownloadConst.DOWNLOAD_CONFIG_absolute_DIR);
		if(CollectionUtil.isCollectionNotEmpty(list)) for(Mission m:list) {
			// Missions reloaded from saved configs come back paused (3), so none resumes until
			// startDownloadMission or addDownloadMission is called for it.
			m.missionStatus = 3;
			totalMissionMap.put(m.missionKey, m);
		}

		LogUtil.LogMsg(DownloadManager.class, StringUtils.newBuilder("######download###### initManger(..) ")
				.append(totalMissionMap).toString());

		maxMissionNum = 1;
	}
	/**
	 * @description:
	 * 		初始化一个下载任务：获取文件长度，按线程数划分各线程的起始位置，保存配置后尝试开始下载。
	 * @params:
	 * @return:
	 */
	private void initMission(final String missionKey) {
		try {
			// Unknown keys are ignored; on a directory failure below, the mission is deleted,
			// which also removes its file and config.
			if(!totalMissionMap.containsKey(missionKey)) return ;
			final Mission mission = totalMissionMap.get(missionKey);

			File directory = new File(mission.localAbsoluteDir);
			if(!directory.exists())
				if(!directory.mkdirs()) {
					LogUtil.LogMsg(getClass(), "######download###### mkdirs fail. "+mission.localAbsoluteDir);
					deleteDownloadMission(missionKey);
					return;
				}
			// A path that exists as a plain file fails this check and removes the mission.
			if(!directory.isDirectory()) { //如果不是文件夹
				LogUtil.LogMsg(getClass(), "######download###### is not directory. "+mission.localAbsoluteDir);
				deleteDownloadMission(missionKey);
				return;
			}

			// The length lookup needs the network, so it runs off the calling thread; readyMission
			// is then called from that background thread, holding the manager's lock as every
			// other access to the mission maps does.
			new AsyncTask<Object, Integer, Integer>() {
				@Override
				public Integer doInBackground(Object... params) {
					try {
						URL url = new URL(mission.fileUrl);
						HttpURLConnection conn = (HttpURLConnection)(HttpInstrumentation.openConnection( url.openConnection()));

						conn.setRequestMethod("GET");
						//设置请求头，伪装为浏览器
						conn.setRequestProperty("Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg," +
								"application/x-shockwave-flash, application/xaml+xml,application/vnd.ms-xpsdocument, " +
								"application/x-ms-xbap,application/x-ms-application, application/vnd.ms-excel," +
								"application/vnd.ms-powerpoint, application/msword, */*");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Connection", "Keep-Alive");
						//头字段获取
						int fileLength = conn.getContentLength();

						conn.disconnect();

						mission.fileLength = fileLength;

						// The part count is fixed here; readyMission later starts exactly this
						// many threads.
						mission.missionThreadNums = (isSupportMultiThread?maxThreadPerMission:1);

						mission.startPosList = new ArrayList<Integer>();
						mission.currentPosList = new ArrayList<Integer>();

						// Each part gets length/threads + 1 bytes so the parts together cover the
						// whole file; e.g. length 1000 with 3 threads gives 334, so parts start at
						// 0, 334 and 668. currentPosList starts at the same offsets.
						int itemLength = (fileLength/mission.missionThreadNums)+1;
						for(int i=0;i<mission.missionThreadNums;i++) {
							mission.startPosList.add(i*itemLength);
							mission.currentPosList.add(i*itemLength);
						}

						// Persists the computed split; if the save fails, the mission is deleted
						// and never started.
						boolean isOk = DownloadHelper.saveConfig(mission);
						if(!isOk) {
							deleteDownloadMission(mission.missionKey);
							return 0;
						}

						synchronized (DownloadManager.this) {
							totalMissionMap.put(mission.missionKey, mission);	//重新载入信息

							// Starts the mission only if a slot is free; otherwise it keeps status
							// 1 until stopMissionThread picks it up.
							if(workingThreadPool.size() < maxMissionNum) readyMission(mission.missionKey);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Any network or parsing failure removes the mission entirely instead of
						// leaving it waiting.
						deleteDownloadMission(mission.missionKey);
					}
					return 0;
				}
			}.execute(0,0,0);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @description:
	 * 		准备指定下载任务，将其加入工作队列中
	 * @params:
	 * @return:
	 */
	private boolean readyMission(String missionKey) {
		if(!totalMissionMap.containsKey(missionKey)) return false;
		Mission mission = totalMissionMap.get(missionKey);
		// Missions that are already downloading or finished report success without starting new
		// threads.
		if(2 == mission.missionStatus
				|| 4 == mission.missionStatus) return true;

		// With maxMissionNum at 1 and one mission already in the pool, a second mission lands here
		// and stays waiting (1).
		if(workingThreadPool.size() >= maxMissionNum) {
			//若任务超出上限，将停留在此种状态
			mission.missionStatus = 1;
			return false;
		}

		if(mission.missionThreadNums <= 0) {
			mission.missionStatus = 1;
			return false;
		}

		// The status is set before the threads start, so notifyDownloadBrowser reports 2 to
		// listeners.
		mission.missionStatus = 2;
		try {
			List<DownloadThread> threadList = new ArrayList<DownloadThread>();
			// One thread per part from initMission; a mission whose length lookup has not
			// finished was left waiting above.
			for(int threadId=0;threadId<mission.missionThreadNums;threadId++) {
				DownloadThread	threadi = new DownloadThread(this, mission, threadId);
				threadi.start();

				threadList.add(threadi);
			}
			// Registering the list occupies the slot that maxMissionNum counts.
			workingThreadPool.put(mission.missionKey, threadList);

			notifyDownloadBrowser(mission);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true even if starting a thread threw.
		return true;
	}
	//////

	///Mission Service pattern
	/**
	 * @description:
	 * 		添加下载任务；若任务存在，判断该任务参数是否变更；
	 * 		若失败，将返回null
	 * @params:missionKey 任务键，唯一；
	 * 		fileUrl 待下载文件的URL
	 * 		localAbsoluteDir 本地存储所在文件夹的绝对目录
	 * 		localFileName 本地文件名
	 * 		isEncrypted 说明下载完成后是否需要加密
	 * @return:若任务存在且参数相同，返回该任务；否则新建任务，正常返回任务属性，否则返回null；
	 * 			任何警告信息（比如任务存在而参数不同；任务初始化失败）将通过日志打印出来
	 */
	@Override
	public synchronized Mission addDownloadMission(String missionKey, String fileUrl,
			String localAbsoluteDir, String localFileName, boolean isEncrypted
	) {
		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"addDownloadMission(..) "+missionKey+"|"+fileUrl);
		try {
			// The same key with identical URL, directory and file name resumes the existing
			// mission; the isEncrypted flag is not compared.
			if(totalMissionMap.containsKey(missionKey)) {
				Mission tmpMission = totalMissionMap.get(missionKey);
				if(	tmpMission!=null && tmpMission.fileUrl.equals(fileUrl)
						&& tmpMission.localAbsoluteDir.equals(localAbsoluteDir) && tmpMission.localFileName.equals(localFileName)
				){
					readyMission(missionKey);
					LogUtil.LogMsg(getClass(), "######download###### "+"addDownloadMission(..) the mission is exist. "+missionKey+"|"+fileUrl);
					return tmpMission;
				}
				else {
					LogUtil.LogMsg(getClass(), "######download###### "+"addDownloadMission(..) the missionKey is exist, delete it before add new mission . "+tmpMission.missionKey+"|"+tmpMission.fileUrl);
					// A differing mission under the same key is deleted, including its file and
					// config, before the new one is created.
					deleteDownloadMission(missionKey);
				}
			}

			// Drops pool entries whose threads have all finished, so they no longer count against
			// maxMissionNum.
			Iterator<String> itr = workingThreadPool.keySet().iterator();
			while(itr.hasNext()) {
				String threadKey = itr.next();
				List<DownloadThread> ltd = workingThreadPool.get(threadKey);
				if(CollectionUtil.isCollectionEmpty(ltd)) workingThreadPool.remove(threadKey);
				boolean isOk = true;
				for(DownloadThread td:ltd) if(td.isAlive()) {
					isOk = false;
					break;
				}
				if(isOk) workingThreadPool.remove(threadKey);
			}

			Mission mission = new Mission();
			mission.missionKey = missionKey;
			mission.missionStatus = 1;
			mission.fileUrl = fileUrl;
			mission.localFileName = localFileName;
			mission.localAbsoluteDir = localAbsoluteDir;
			mission.isEncrypted = isEncrypted;

			// The first config is saved before the length is known; initMission saves it again
			// after splitting.
			boolean isOk = DownloadHelper.saveConfig(mission);
			if(!isOk) return null;

			totalMissionMap.put(missionKey, mission);

			// Returns at once; the mission starts later from the background task.
			initMission(missionKey);

			LogUtil.LogMsg(getClass(), "######download###### "+"addDownloadMission(..) return "+mission);

			return mission;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @description:
	 * 		删除下载任务。
	 * 		该任务若存在，将删除文件和config，并删除内存数据。
	 * 		若该任务不存在，将不做任何事情
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized boolean deleteDownloadMission(String missionKey) {
		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"deleteDownloadMission(..) "+missionKey);
		try {
			if(!totalMissionMap.containsKey(missionKey)) {
				LogUtil.LogMsg(getClass(), "######download###### "+"deleteDownloadMission(..) have not this mission. "+missionKey);
				return true;	//本来就没有？认为他是删除成功的
			}

			Mission mission = totalMissionMap.get(missionKey);
			// Status 5 is set before stopping, so the listeners notified below see the cancel;
			// stopping may also start another waiting mission.
			mission.missionStatus = 5;
			stopMissionThread(missionKey);
			notifyDownloadBrowser(mission);
			totalMissionMap.remove(missionKey);

			DownloadHelper.deleteMissionFile(mission);
			LogUtil.LogMsg(getClass(), "######download###### "+"deleteDownloadMission(..) delete mission success. "+missionKey);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when an exception was thrown.
		return false;
	}
	/**
	 * @description:
	 * 		销毁Download Service 时所有作业的一个系统操作
	 * 			停止所有工作线程，并将正在工作的任务置为暂停
	 * @params:
	 * @return:
	 */
	public synchronized void destroy() {
		LogUtil.LogMsg(DownloadManager.class, StringUtils.newBuilder("######download###### destroy(..) ")
				.append(totalMissionMap).toString());
		// Stays 0 afterwards, so startDownloadMission only marks missions waiting until
		// getInstance finds an empty map and initManger runs again.
		maxMissionNum = 0;
		Iterator<String> itr = workingThreadPool.keySet().iterator();
		while(itr.hasNext()) {
			String missionKey = itr.next();
			if(totalMissionMap.containsKey(missionKey))
				totalMissionMap.get(missionKey).missionStatus = 3;

			List<DownloadThread> ltd = workingThreadPool.get(missionKey);
			// Threads are stopped directly rather than through stopMissionThread, so no waiting
			// mission is started in their place.
			for(DownloadThread td:ltd) td.stopMission();
		}
		workingThreadPool.clear();
	}
	/**
	 * @description:
	 * 		暂停下载
	 * @return:暂停的任务；任务不存在时返回null
	 */
	@Override
	public synchronized Mission pauseDownloadMission(String missionKey) {
		if(!totalMissionMap.containsKey(missionKey)) {
			LogUtil.LogMsg(DownloadManager.class, "######download###### "+"pauseDownloadMission(..) have not this mission. "+missionKey);
			return null;	//本来就没有？认为他是暂停失败的
		}

		Mission mission = totalMissionMap.get(missionKey);
		// stopMissionThread may start other waiting missions once the slot is free; this mission's
		// status is set to 3 only afterwards.
		stopMissionThread(missionKey);

		mission.missionStatus = 3;

		notifyDownloadBrowser(mission);

		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"pauseDownloadMission(..) return "+mission);

		return mission;
	}
	/**
	 * @description:
	 * 		开始下载
	 */
	@Override
	public synchronized Mission startDownloadMission(String missionKey) {
		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"startDownloadMission(..) "+missionKey);
		if(!totalMissionMap.containsKey(missionKey)) {
			LogUtil.LogMsg(DownloadManager.class, "######download###### "+"startDownloadMission(..) have not this mission. "+missionKey);
			return null;	//本来就没有？认为他是开始失败的
		}

		Mission mission = totalMissionMap.get(missionKey);
		// The result of readyMission is ignored; callers read the mission's status to see whether
		// it is downloading (2) or waiting (1).
		readyMission(missionKey);

		StringUtils.logValue(DOWNLOAD_LOG_TAG+"startDownloadMission(..) return ", mission, DownloadManager.class);

		return mission;
	}
	/**
	 * @description:
	 * 		监听指定号为missionKey的任务
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized boolean registerBrowser(String missionKey, DownloadBrowserInterface dbi) {
		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"registerBrowser(..) "+missionKey+"|"+dbi);
		if(dbi==null) return false;
		try {
			//先看看某个missionKey对应的Interface集合;
			//没有就放一个空集合，有则跳过
			if(!downloadBrowsers.containsKey(missionKey)) downloadBrowsers.put(missionKey, new HashSet<DownloadBrowserInterface>());

			//再把需要监听这个下载任务的对象放进去
			Set<DownloadBrowserInterface> interfaceSet = downloadBrowsers.get(missionKey);
			if(!interfaceSet.contains(dbi)) interfaceSet.add(dbi);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * @description:
	 * 		取消监听
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized boolean unregisterBrowser(DownloadBrowserInterface dbi) {
		if(dbi==null) return false;
		try {
			//试着从所有missionKey对应集合中，删除他
			for(Set<DownloadBrowserInterface> interfaceSet:downloadBrowsers.values())
				if(interfaceSet.contains(dbi)) interfaceSet.remove(dbi);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * @description:
	 * 		取消监听指定missionKey的任务
	 * @params:
	 * @return:
	 */
	@Override
	public synchronized boolean unregisterBrowser(String missionKey, DownloadBrowserInterface dbi) {
		LogUtil.LogMsg(DownloadManager.class, "######download###### "+"unregisterBrowser(..) "+missionKey+"|"+dbi);
		if(dbi==null) return false;
		try {
			//试着从missionKey对应集合中，删除他
			if(downloadBrowsers.containsKey(missionKey)) {
				Set<DownloadBrowserInterface> interfaceSet = downloadBrowsers.get(missionKey);
				if(interfaceSet.contains(dbi)) interfaceSet.remove(dbi);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	//////

	///State pattern method
	/**
	 * @description:
	 * 		设置并行下载的任务数，小于等于0的值将被忽略。
	 * 			该特性默认为1，且最大只能为1，无论设置多大的值，都会视为1
	 * @params:
	 * @return:
	 */
	@Override
	public void setMaxMissionNum(int maxMission_Num) {
		// Non-positive values are ignored and anything above 1 becomes 1, e.g. 5 sets 1.
		if(maxMission_Num<=0) return;
		maxMissionNum = (maxMission_Num>1?1:maxMission_Num);	//目前只支持单任务执行
	}
	/**
	 * @description:
	 * 		获取最大同时执行任务数
	 * @params:
	 * @return:
	 */
	@Override
	public int getMaxMissionNum() {
		return maxMissionNum;
	}
	/**
	 * @description:
	 * 		获取任务。这是一个数据更新接口，每一次获取都会将最新的任务数据进行返回。
	 * 			请注意，返回前会先检查该任务是否已完成。
	 * @params:
	 * @return:
	 * 			返回键missionKey对应的Mission实例，可为空，请先判断
	 */
	@Override
	public synchronized Mission getMission(String missionKey) {
		if(!totalMissionMap.containsKey(missionKey)) return null;
		Mission mission = totalMissionMap.get(missionKey);
		//顺便检测任务是否已完成
		DownloadHelper.checkMissionFinish(mission);
		return totalMissionMap.get(missionKey);
	}
	/**
	 * @description:
	 * 		批量获取任务。直接从任务列表中读取，不做完成检查。
	 * @params:missionKeys 需要获得的missionKey集合
	 * @return:若集合无实例对应，设置为空
	 */
	@Override
	public synchronized Map<String, Mission> getMissions(List<String> missionKeys) {
		Map<String, Mission> missionMap = new HashMap<String, Mission>();
		for(String missionKey:missionKeys)
			missionMap.put(missionKey, totalMissionMap.containsKey(missionKey)?totalMissionMap.get(missionKey):null);
		return missionMap;
	}
	//////

	///Observer pattern method
	/**
	 * @description:
	 * 		这是一个观察者模式的执行方法
	 * 			当观察系统的状态发生改变时，他会对所有观察着进行回调动作
	 * @params:
	 * @return:
	 */
	public void notifyDownloadBrowser(Mission mission) {
		//首先得把下载线程结束的任务标识出来
		if(4 == mission.missionStatus)
			stopMissionThread(mission.missionKey);

		// For a finished mission with isEncrypted set, the path below joins directory and name
		// directly, so localAbsoluteDir needs a trailing separator.
		System.out.println(StringUtils.newBuilder("######download###### notifyDownloadBrowser(...). ").append(mission.toString()).toString());

		//若下载完成，加密
		if(mission.missionStatus == 4
				&& mission.isEncrypted)
			FileUtil.encryptFile(mission.localAbsoluteDir + mission.localFileName);

		synchronized (this) {
			if(!downloadBrowsers.containsKey(mission.missionKey)) return;
			Set<DownloadBrowserInterface> interfaceSet = downloadBrowsers.get(mission.missionKey);

			//清除空集合
			if(CollectionUtil.isCollectionEmpty(interfaceSet)) {
				// A key with an empty set is dropped.
				downloadBrowsers.remove(mission.missionKey);
				return;
			}

			//将所有观察该任务的对象进行动作
			Iterator<DownloadBrowserInterface> itr = interfaceSet.iterator();
			// Listeners are called in set order, and null entries are removed through the iterator
			// while looping.
			while(itr.hasNext()) {
				DownloadBrowserInterface dbi = itr.next();
				//清除空对象
				if(dbi!=null) dbi.onMissionChange(mission);
				else  itr.remove();
			}
		}
	}
	//////

	///other method
	public synchronized void stopMissionThread(String missionKey){
		// Unknown keys skip straight to the refill step.
		if(workingThreadPool.containsKey(missionKey)) {
			//停止任务，就先停止所有线程
			List<DownloadThread> ltd = workingThreadPool.get(missionKey);
			for(DownloadThread th:ltd) th.stopMission();
			workingThreadPool.remove(missionKey);	//将其移除工作集合
		}

		// Refill step: each waiting mission (1) is passed to startDownloadMission in map order,
		// and readyMission's slot check leaves the rest waiting once maxMissionNum is reached.
		if(workingThreadPool.size() < maxMissionNum) {
			//工作计划中还有没放入工作区的任务，将他重新载入，按照任务列表传入的顺序来载入
			for(Mission missioni:totalMissionMap.values()) if(missioni != null
					&& 1 == missioni.missionStatus)
				startDownloadMission(missioni.missionKey);
		}
	}
	//////
}
