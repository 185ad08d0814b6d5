/*
 * Timer task that runs a booking window on the canvas's ship state for 15 seconds from
 * feedbackStartTime. During that window it adds random bookings at a tick interval and closes
 * booking early once all cabins are booked. Closing clears bookingOpen, stops the canvas timer,
 * cancels animTimer and repaints.
 */
import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
  CruiseCanvas cc;
  int ticks;

  public TimeoutTask(CruiseCanvas c)
  {
    cc = c;
  }

  public void run()
  {
    if (
    	System.currentTimeMillis() - cc.feedbackStartTime < (15 * 1000)
    		)
    {
        // With eventChance 3, ticks reaches 3 after three runs, so bookings fire on run 4 and then
        // on every third run. With eventChance 0, ticks stays 0 and bookings fire on every run.
        if (ticks == cc.shipState.eventChance)
        {
            cc.shipState.applyRandomBookings();
            ticks = 0;
        }
        if (cc.shipState.eventChance != 0)
        {
            ticks++;
        }
        if ((cc.shipState.cabinQuantities[0] +
                    cc.shipState.cabinQuantities[1] +
                    cc.shipState.cabinQuantities[2] +
                    cc.shipState.cabinQuantities[3])
                == (cc.shipState.bookedCounts[0] +
                cc.shipState.bookedCounts[1] +
                cc.shipState.bookedCounts[2] +
                cc.shipState.bookedCounts[3]
        ))
        {
            cc.shipState.bookingOpen = false;
            ticks = 0;
            cc.stopTimer();
            if(cc.animTimer!=null)
            {
              cc.animTimer.cancel();
            }
            cc.animTimer=null;
            cc.repaintNow();

        }
    }
    else
    {
      cc.shipState.bookingOpen = false;
      ticks = 0;
      cc.stopTimer();

      if(cc.animTimer!=null)
      {
        cc.animTimer.cancel();
      }
      cc.animTimer=null;
      cc.repaintNow();
    }
  }
}
