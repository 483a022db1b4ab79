/*
 * Runs a tick loop for a Ticker: it sleeps one interval, then posts a tick to the main thread if
 * still running and not paused, repeating until stopped.
 */
package task.bridge;

import com.duoyou.task.sdk.WebViewActivity;

public class TickerLoop implements Runnable{
    public final Ticker.TickListener listener;
    public final Ticker ticker;

    public TickerLoop(Ticker ticker, Ticker.TickListener listener) {
        this.ticker = ticker;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!ticker.stopped) {
            try {
                Thread.sleep(ticker.intervalMillis);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Flags are rechecked after the sleep so a stop or pause during it suppresses that
            // tick; the listener must also implement WebViewActivity.TimerHost.TickCallback, since
            // it is cast to that on the main thread.
            if (listener != null&&!ticker.stopped&&!ticker.paused) {
                ticker.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebViewActivity.TimerHost.TickCallback) listener).onTick(ticker.intervalMillis);
                    }
                });
            }
        }
    }
}
