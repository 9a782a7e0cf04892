// Stand-in for ByteDance AppLog's game events as other SDK builds place them (same events).
package com.bytedance.applog.game;

public class GameReportHelper extends com.bytedance.applog.GameReportHelper {
}
