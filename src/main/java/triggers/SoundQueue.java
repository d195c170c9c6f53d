/*
 * Plays JMF Player sounds and tracks which one is current. add starts a player at once unless it
 * is already current, and registers the shared listener. When that player ends or is stopped, the
 * listener rewinds it to time zero and clears currentPlayer, so the same player can be started
 * again by a later add. The constructor starts a background thread that checks the queue vector
 * every 50 ms and plays each player it removes while isPlaying stays true, stopping it after about
 * 10 seconds. The thread and the listener both use the queue vector as the monitor for their
 * updates.
 */
package triggers;

import java.util.Vector;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.StopByRequestEvent;
import javax.media.Time;

public class SoundQueue
{

  Vector queue = new Vector();
  PlayThread pt = new PlayThread(this);
  MyControllerListener controllerListener = new MyControllerListener();
  boolean isPlaying = false;
  Player currentPlayer = null;

  public SoundQueue()
  {
    pt.start();
  }

  public ControllerListener getControllerListener()
  {
    return controllerListener;
  }

  /**
   * A repeat call with the player that is still current is ignored, so a sound retriggered
   * mid-play is not restarted. After its end-of-media event clears currentPlayer, the next call
   * plays it again from the start.
   */
  public void add(Player p)
  {
    if(currentPlayer == p)
      return;

    currentPlayer = p;
    p.addControllerListener(controllerListener);
    p.start();
  }


  /**
   * Declared static and given its SoundQueue explicitly, so every field it touches is reached
   * through that reference.
   */
  static class PlayThread extends Thread
  {
    private final SoundQueue soundQueue;

    public PlayThread(SoundQueue soundQueue)
    {
      this.soundQueue = soundQueue;
    }

    public void run()
    {
      while(true)
      {
        Player p = null;
        synchronized(soundQueue.queue)
        {
          if(soundQueue.queue.size() > 0)
          {
            p = (Player)soundQueue.queue.remove(0);
            soundQueue.currentPlayer = p;
            soundQueue.isPlaying = true;
          }
        }
      
        if(p != null)
        {
          synchronized(soundQueue.queue)
          {
            System.out.print("Starting Thread");
          }
          p.start();
          int totalTime=0;
          // Left only when the listener clears isPlaying after an end-of-media or stop event.
          while(soundQueue.isPlaying)
          {
            try { System.out.print("."); Thread.sleep(50); totalTime+=50;} catch(Exception e) {}
          
            // Once more than 10000 ms have passed (after 201 sleeps of 50 ms, totalTime is 10050),
            // the player's state is printed and it is stopped. The stop should raise a
            // StopByRequestEvent that ends the wait. Halving totalTime to 5025 means that if
            // playing continues, the next stop comes after about another 5000 ms.
            if(totalTime > 10000)
            {
              switch (soundQueue.currentPlayer.getState()) 
              {
                case Controller.Unrealized:
                    System.out.println("Unrealized");
                    break;
                case Controller.Realizing :
                    System.out.println("Realizing");
                    break;
                case Controller.Realized :
                    System.out.println("Realized");
                    break;
                case Controller.Prefetching :
                    System.out.println("Prefetching");
                    break;
           
                case Controller.Prefetched :
                    System.out.println("Prefetched");
                    break;
                case Controller.Started :
                    System.out.println("Started");
                    break;
                default:
                    System.out.println("default");
                    break;
              }      
              soundQueue.currentPlayer.stop();
              synchronized(soundQueue.queue)
              {
                totalTime/=2;
                System.out.print("\\");
              }
            }
          }
          System.out.println("Done");
        }
        else
        {
          try { Thread.sleep(50); } catch(Exception e) {}
        }
      }
    }
  }

  class MyControllerListener implements ControllerListener 
  {
    public void controllerUpdate(ControllerEvent ce) 
    {
      // Both a natural end and a requested stop rewind the player, so the cached Player can be
      // started again from the beginning.
      if(ce instanceof EndOfMediaEvent || ce instanceof StopByRequestEvent) 
      {
        System.out.print("-");
        ce.getSourceController().setMediaTime(new Time(0));
        synchronized(queue)
        {
          isPlaying = false;
          currentPlayer = null;
          System.out.print("+");
        }
      }
    }
  }

}
