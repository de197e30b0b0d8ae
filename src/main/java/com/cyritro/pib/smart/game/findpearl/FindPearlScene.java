/*
 * Runs a shell game: a row of counters tracks rounds, and each round lays out 3 to 5 shells, tags
 * one as the pearl, swaps shells 20 times, then lets the player pick. Control moves through
 * chained tween callbacks such as ReadyCountCallback, IntroCountCallback, PearlRevealCallback,
 * PickedPearlCallback, SwapDoneCallback and ChoiceEnableCallback, which call back into the scene,
 * and some of them set sceneState. Each frame, update takes the camera's events and routes them to
 * buttons or shells. setPearlOrder must run before ready, because initViews reads the order
 * through PearlSet.isDone.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyritro.pib.smart.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FindPearlScene extends Stage implements SpriteListener, Callback {
   /**
    * Shell count per round, drawn uniformly by startShuffle; the 24 entries repeat the block
    * 4,4,5,3,4,5, so 4 comes up half the time, 5 a third and 3 a sixth.
    */
   private static final int[] SHUFFLE_COUNTS = new int[] { 4, 4, 5, 3, 4, 5, 3, 4, 5, 4, 4, 5, 3, 4, 5, 3, 4, 5, 4, 4, 5, 3, 4, 5 };
   StageBoard startButton;
   private Bitmap gameImage;
   private Bitmap dialogImage;
   /**
    * Holds everything passed to addSprite, not only the round's shells; updateSprites and
    * drawSprites walk it each frame, and showPearlAt and handlePick index into it.
    */
   private ArrayList shells = new ArrayList();
   /**
    * Calls to handlePick since onPickPearl reset it; above 20 the mixing ends.
    */
   private int pickCount = 0;
   private int moveDuration = 200;
   private FrameSprite messageBox;
   private Bitmap backgroundImage;
   private int muffinCount = 0;
   private ScoreDisplay hintButton;
   Context context;
   /**
    * Package-private so ChoiceEnableCallback and PickedPearlCallback can set it; choosePearl and
    * accept branch on it.
    */
   SceneState sceneState;
   private DialogButton yesButton;
   private DialogButton noButton;
   private Sprite resultPanel;
   private int gameCount;
   CompositeWidget dialogMenu;
   /**
    * Counts yes presses made from CHOICED since the last reset; accept compares it with gameCount.
    */
   private int failCount;
   private Random random;
   PearlSet pearlSet;
   FindPearlListener listener;

   // Both sprites arc to each other's position at the same time, spinning in opposite directions.
   private void swapSprites(float duration, Sprite first, Sprite second, Callback callback) {
      first.runTween(ParallelAction.create(null, RelativeArcMove.create(duration, second.getPosition(), -first.getHeight(), 1, callback), RotateBy.create(duration, 360.0F)));
      second.runTween(ParallelAction.create(null, RelativeArcMove.create(duration, first.getPosition(), second.getHeight(), 1, callback), RotateBy.create(duration, -360.0F)));
   }

   private void processTouches(long time, List touchEvents) {
      for (TouchEvent event : (List<TouchEvent>) touchEvents) {
         // Only events with action 0 are handled; all others are skipped.
         if(event.action != 0) {
            continue;
         }

         // With no visible dialog menu, Stage sprites get the first chance at the touch, then the
         // shells list; the first hit returns, so later events of that frame are dropped.
         if(this.dialogMenu == null || !this.dialogMenu.isVisible()) {
            Iterator spriteIterator = super.sprites.iterator();

            while(spriteIterator.hasNext()) {
               Sprite sprite = (Sprite)spriteIterator.next();
               if(sprite.isActive() && sprite.isVisible() && sprite.contains(event)) {
                  this.tryStartDialog(sprite);
                  return;
               }
            }

            Iterator pearlIterator = this.shells.iterator();

            while(pearlIterator.hasNext()) {
               Sprite pearl = (Sprite)pearlIterator.next();
               // No active or visible check here; choosePearl itself ignores picks outside CHOICE.
               if(pearl.contains(event)) {
                  this.choosePearl(pearl);
                  return;
               }
            }

            continue;
         }

         // While the dialog menu is visible it takes all touches.
         if(this.dialogMenu.isActive() && this.dialogMenu.contains(event)) {
            this.tryStartDialog(this.dialogMenu);
         }
         // Only the first down event is looked at while the menu shows; the rest of the batch is
         // discarded.
         break;
      }

   }

   void finishRound(boolean found) {
      // State 1 also makes PearlSprite.setState set the counter's number to 0.
      this.pearlSet.currentPearl.setState(found?0:1);
      startButton.setScore(found?0:1);
      startButton.setLevel(this.pearlSet.currentPearl.getPearlNumber());
      if(this.listener != null) {
         // takeNextPearl has already advanced the index, so getIndex reports the slot after this
         // round's counter: playing counter 2 reports 3.
         if(found) {
            this.listener.onPearlResult(this.pearlSet.getIndex(), this.pearlSet.currentPearl.getPearlNumber());
         } else {
            this.listener.onPearlIndex(this.pearlSet.getIndex());
         }
      }

      // The board's button now leads to RetryListener, which chooses between the next round and
      // the retry screen.
      this.startButton.refreshContent(new RetryListener(this));
   }

   private void revealPearl(Sprite picked, Sprite pearl) {
      SoundManager.correctSound.play(1.0F);
      // The arc, frame tween and full spin run together for 500, and ShowPearlCallback then
      // records the win.
      pearl.runTween(ParallelAction.create(null, RelativeArcMove.create(500.0F, pearl.getPosition(), -pearl.getHeight(), 1, new ShowPearlCallback(this)), FrameTween.of(500.0F), RotateBy.create(500.0F, 360.0F)));
   }

   private void hideAllSprites(Callback callback) {
      Iterator iterator = this.pearlSet.getPearls().iterator();

      while(iterator.hasNext()) {
         Sprite counter = (Sprite)iterator.next();
         // Keeps each counter's x and moves it to y 10; counters start above the screen, so they
         // slide into view, and the callback fires once per counter.
         counter.runTween(TrackMove.create(500.0F, Point2.at(counter.getX(), 10.0F), callback));
      }

   }

   private void updateSprites(long time) {
      Iterator iterator = this.shells.iterator();

      while(iterator.hasNext()) {
         Sprite sprite = (Sprite)iterator.next();
         sprite.update(time);
      }

   }

   private void drawBackground(Canvas canvas) {
      if(this.backgroundImage != null) {
         canvas.drawBitmap(this.backgroundImage, 0.0F, 0.0F, null);
      }

   }

   private void choosePearl(Sprite picked) {
      if(this.sceneState == SceneState.CHOICE) {
         // Switching to CHOICED at once blocks further picks until the state changes again.
         this.sceneState = SceneState.CHOICED;
         this.messageBox.runTween(MoveToPoint.create(250.0F, 0.0F, 0.0F));
         // Finds the tagged shell whichever one was picked, so a wrong pick can still reveal it.
         Sprite pearl = this.findPearlSprite("pearl");
         if(picked.hasTag("pearl")) {
            this.revealPearl(picked, pearl);
         } else {
            this.revealWrongPearl(picked, pearl);
         }
      }

   }

   private void revealWrongPearl(Sprite picked, Sprite pearl) {
      SoundManager.wrongSound.play(1.0F);
      // Shakes the picked shell for 400 before WrongPearlCallback records the miss and reveals the
      // real pearl.
      picked.runTween(Shake.create(400.0F, 5.0F, new WrongPearlCallback(this, pearl)));
   }

   /**
    * Returns the first entry tagged "pearl", or null when none is tagged.
    */
   private Sprite findPearlSprite(String tag) {
      Iterator iterator = this.shells.iterator();

      Sprite sprite;
      do {
         if(!iterator.hasNext()) {
            sprite = null;
            break;
         }

         sprite = (Sprite)iterator.next();
      } while(!sprite.hasTag("pearl"));

      return sprite;
   }

   /**
    * Only the two button tweens get the callback, so it fires twice, which is what
    * IntroCountCallback waits for; the buttons go one screen width off to the left and right.
    */
   private void slideInMenu(Callback callback) {
      this.resultPanel.runTween(FadeOutTween.of(200.0F));
      this.yesButton.runTween(TrackMove.create(200.0F, Point2.at(-super.game.getScreenWidth(), this.yesButton.getY()), callback));
      this.noButton.runTween(TrackMove.create(200.0F, Point2.at(super.game.getScreenWidth(), this.noButton.getY()), callback));
   }

   private void drawSprites(Canvas canvas) {
      Iterator iterator = this.shells.iterator();

      while(iterator.hasNext()) {
         Sprite sprite = (Sprite)iterator.next();
         sprite.draw(canvas);
      }

   }

   private void addSprite(PearlSprite2 pearl) {
      this.shells.add(pearl);
   }

   /**
    * Both bounds are inclusive: randomInt(1, 4) is nextInt(4) + 1, giving 1 to 4. max below min
    * gives nextInt a non-positive bound, which throws.
    */
   public int randomInt(int min, int max) {
      return this.random.nextInt(max - min + 1) + min;
   }

   @Override
   public void onEnter() {
      super.onEnter();
      // Music stays paused until handlePick starts it for the swaps.
      SoundManager.bgm.pause();
   }

   private void tryStartDialog(Sprite sprite) {
      // Only a newly pressed button gets the scene as its click listener; a press while pressed is
      // still set is ignored.
      if(sprite instanceof DialogButton && !((DialogButton)sprite).tryPress()) {
         ((DialogButton)sprite).setClickListener(this);
      }

   }

   private void layoutPearls(int count) {
      if(this.listener != null) {
         this.listener.onLayoutStart();
      }

      // Shells get equal slots across the screen and sit centered in them: width 1080 and count 4
      // give slots of 270, and a shell 200 wide lands at x = i * 270 + 35.
      int slotWidth = super.game.getScreenWidth() / count;
      PearlSprite2 template = PearlSprite2.create(super.game, this.gameImage, count);
      int centerX = super.game.getScreenWidth() / 2 - template.getWidth() / 2;
      int top = super.game.getScreenHeight() / 2 - template.getHeight() / 2;
      int pearlWidth = template.getWidth();
      // One callback is shared by all shells, so it can count arrivals and act after the last one.
      Callback revealCallback = new PearlRevealCallback(this, count);

      for(int i = 0; i < count; ++i) {
         PearlSprite2 pearl = PearlSprite2.create(super.game, this.gameImage, count);
         pearl.setPosition(Point2.at(i * slotWidth + (slotWidth - pearlWidth) / 2, top));
         pearl.setScaleX(0.0F);
         pearl.setScaleY(0.0F);
         pearl.runTween(MoveToPoint.create(200.0F, 1.0F, revealCallback));
         this.addSprite(pearl);
      }

   }

   final void showPearlAt(int count) {
      // Gives an index from 0 to count - 1; with count 4 that is 0 to 3.
      int index = this.randomInt(1, count) - 1;
      PearlSprite2 pearl = (PearlSprite2)this.shells.get(index);
      pearl.setTag("pearl");
      // The level stores the shell's index in shells, which handlePick uses as the first swap's
      // source.
      pearl.setLevel(index);
      // A 500 pause and a 600 frame tween run first, then PickedPearlCallback starts the mixing.
      pearl.runTween(SequenceAction.create(PauseTween.of(500.0F), FrameTween.create(600.0F, new PickedPearlCallback(this, pearl))));
   }

   private void loadImages() {
      this.backgroundImage = loadBitmap(super.game, "bg.png");
      this.gameImage = loadBitmap(super.game, "image_1.png");
      this.dialogImage = loadBitmap(super.game, "image_2.png");
   }

   private void initViews() {
      int centerX = super.game.getScreenWidth() / 2;
      int centerY = super.game.getScreenHeight() / 2;
      this.resultPanel = new FrameSprite(super.game, this.gameImage, Point2.zero(), 0.0F, 557.0F, 345.0F, 220.0F, 1);
      // The result panel is centered on a quarter of the height; the yes and no buttons stack
      // below the middle with a gap of 34 * getScaleY.
      this.resultPanel.setPosition(centerX - this.resultPanel.getWidth() / 2, centerY / 2 - this.resultPanel.getHeight() / 2);
      this.addSprite(this.resultPanel);
      this.yesButton = DialogButton.create(super.game, this.dialogImage, Point2.zero(), 0.0F, 0.0F, 542.0F, 117.0F, 3, 1);
      this.yesButton.setButtonId(1);
      this.yesButton.setPosition(centerX - this.yesButton.getWidth() / 2, centerY);
      this.addSprite(this.yesButton);
      this.updateFailButton();
      this.noButton = DialogButton.create(super.game, this.dialogImage, Point2.zero(), 0.0F, 351.0F, 542.0F, 117.0F, 2, 1);
      this.noButton.setButtonId(2);
      this.noButton.setPosition(centerX - this.yesButton.getWidth() / 2, this.noButton.getHeight() + centerY + 34.0F * super.game.getScaleY());
      this.addSprite(this.noButton);
      this.hintButton = new ScoreDisplay(super.game, this.dialogImage, this.gameImage, Point2.zero(), 0.0F, 585.0F, 542.0F, 117.0F, 1);
      this.hintButton.setScore(this.muffinCount);
      this.hintButton.setPosition(centerX - this.hintButton.getWidth() / 2, super.game.getScreenHeight() - this.hintButton.getHeight() - this.hintButton.getHeight() / 2);
      this.addSprite(this.hintButton);
      this.dialogMenu = new CompositeWidget(super.game, this.dialogImage, Point2.zero(), 542.0F, 272.0F, 442.0F, 286.0F, 1, 1);
      this.dialogMenu.setLeftChild(DialogButton.create(super.game, this.gameImage, Point2.zero(), 836.0F, 194.0F, 174.0F, 58.0F, 2, 1), new ResetListener(this));
      this.dialogMenu.setRightChild(DialogButton.create(super.game, this.gameImage, Point2.zero(), 836.0F, 310.0F, 174.0F, 58.0F, 2, 1), new MenuCallback(this));
      // The menu starts hidden, so processTouches routes touches to the board.
      this.dialogMenu.hide();
      this.addSprite(this.dialogMenu);
      this.messageBox = FrameSprite.create(super.game, this.gameImage, Point2.zero(), 350.0F, 568.0F, 660.0F, 193.0F, 2, 1);
      this.messageBox.setPosition(super.game.getScreenWidth() / 2 - this.messageBox.getWidth() / 2, super.game.getScreenHeight() / 2 / 2 - this.messageBox.getHeight() / 2);
      this.messageBox.hide();
      this.addSprite(this.messageBox);
      // When every round is already played, the scene opens straight into GAMEOVER with counters
      // shown, yes disabled and the message box on frame 1.
      if(this.pearlSet.isDone()) {
         this.sceneState = SceneState.GAMEOVER;
         this.createPearlCounters();
         this.yesButton.setEnabled(false);
         this.messageBox.setFrame(1);
         this.messageBox.show();
         // No callback here, so arriving counters don't start mixing as they do in
         // setupReadyState.
         this.hideAllSprites((Callback)null);
         SoundManager.endingSound.play(1.0F);
      }

   }

   private void setupReadyState() {
      this.sceneState = SceneState.READY;
      this.createPearlCounters();
      // ReadyCountCallback starts mixing once every counter has arrived.
      this.hideAllSprites(new ReadyCountCallback(this));
      this.startButton = new StageBoard(super.game, this.dialogImage, Point2.zero(), 542.0F, 558.0F, 442.0F, 348.0F, 1, 1);
      DialogButton confirmButton = DialogButton.create(super.game, this.gameImage, Point2.zero(), 836.0F, 194.0F, 174.0F, 58.0F, 2, 1);
      this.startButton.setContent(confirmButton, new ReadyDoneListener(this));
      this.startButton.hide();
      this.addSprite(this.startButton);
   }

   private void resetMenu() {
      this.dialogMenu.show();
   }

   private void createPearlCounters() {
      // Counters share the width left after a margin of 37 * scaleX on each side: width 1080,
      // scale 1 and 5 rounds give slots of (1080 - 74) / 5 = 201, and a counter 125 wide sits at x
      // = i * 201 + 38 + 37.
      int margin = (int)(37.0F * super.game.getScaleX());
      int count = this.pearlSet.getCount();
      int slotWidth = (super.game.getScreenWidth() - margin - margin) / count;

      for(int i = 0; i < count; ++i) {
         PearlSprite counter = PearlSprite.create(super.game, this.gameImage, Point2.zero(), 400.0F, 464.0F, 125.0F, 104.0F, 4);
         // A y of minus the height minus 20 * scaleY places each counter fully above the screen.
         counter.setPosition(Point2.at(i * slotWidth + (slotWidth - counter.getWidth()) / 2 + margin, -(counter.getHeight() + 20.0F * super.game.getScaleY())));
         // addPearl styles each counter from the order entry at its position, so counters must be
         // added once, in order, after setOrder.
         this.pearlSet.addPearl(counter);
         this.addSprite(counter);
      }

   }

   public static Stage create(Context context) {
      return new FindPearlScene(context);
   }

   public FindPearlScene(Context context) {
      this.sceneState = SceneState.INTRO;
      this.gameCount = 0;
      this.failCount = 0;
      this.random = new Random();
      this.context = context;
      this.pearlSet = new PearlSet(this);
   }

   final void startMixing() {
      SoundManager.readySound.play(1.0F);
      this.slideInMenu(new IntroCountCallback(this));
   }

   public void handlePick(PearlSprite2 picked) {
      SoundManager.bgm.play();
      // Calls 1 to 20 each start a swap; the 21st, made when the 20th swap ends, stops the music
      // and shows the message box.
      ++this.pickCount;
      int from;
      // After 20 swaps the mixing stops and the player may choose.
      if(this.pickCount > 20) {
         if(SoundManager.bgm.isPlaying()) {
            SoundManager.bgm.pause();
         }

         this.sceneState = SceneState.SHOW_MESSAGE;
         this.showMessage();
      } else {
         int size = this.shells.size();
         if(size < 1) {
            return;
         }

         if(picked != null) {
            // On the first call, picked is the tagged shell, so the first swap always moves it;
            // later calls pass null and pick at random.
            from = picked.getLevel();
         } else {
            from = (new Random()).nextInt(size);
         }

         int to;
         // Draws again until to differs from from, so a shell is never swapped with itself; this
         // needs at least two entries in shells.
         for(to = from; to == from; to = (new Random()).nextInt(size)) {
            ;
         }

         // A new SwapDoneCallback for each swap counts the two arrivals, then calls
         // handlePick(null).
         this.swapSprites(this.moveDuration, (Sprite)this.shells.get(from), (Sprite)this.shells.get(to), new SwapDoneCallback(this));
      }

   }

   private void beginGame() {
      this.sceneState = SceneState.START;
      this.setupReadyState();
   }

   final void resetBoard() {
      // Empties shells; the yes and no buttons then slide back to their initViews positions,
      // reversing slideInMenu, and the result panel fades in.
      this.shells.clear();
      int centerX = super.game.getScreenWidth() / 2;
      int centerY = super.game.getScreenHeight() / 2;
      this.yesButton.runTween(TrackMove.create(200.0F, Point2.at(centerX - this.yesButton.getWidth() / 2, centerY)));
      this.noButton.runTween(TrackMove.create(200.0F, Point2.at(centerX - this.yesButton.getWidth() / 2, centerY + this.noButton.getHeight() + 34.0F * super.game.getScaleY())));
      this.resultPanel.runTween(FadeInTween.of(200.0F));
   }

   final void showRetry() {
      if(this.listener != null) {
         this.listener.onRetry();
      }

      this.startButton.setScore(2);
      this.startButton.setLevel(1);
      this.startButton.refreshContent(new ShowMessageListener(this));
   }

   final void resumeGame() {
      SoundManager.endingSound.play(1.0F);
      // Disables yes, resets the board and opens the message box on frame 1, the same frame the
      // GAMEOVER start uses.
      this.yesButton.setEnabled(false);
      this.resetBoard();
      this.messageBox.setFrame(1);
      this.messageBox.runTween(MoveToPoint.create(200.0F, 1.0F));
   }

   final void startShuffle() {
      int count = SHUFFLE_COUNTS[this.randomInt(0, SHUFFLE_COUNTS.length - 1)];
      // takeNextPearl runs before layout, so finishRound later sees this round's counter as
      // current.
      this.pearlSet.takeNextPearl(count);
      this.layoutPearls(count);
   }

   private void showMessage() {
      // Starts at zero scale; ChoiceEnableCallback sets CHOICE only when the box tween ends, so
      // picks during the opening are ignored.
      this.messageBox.setScaleX(0.0F);
      this.messageBox.setScaleY(0.0F);
      this.messageBox.show();
      this.messageBox.runTween(MoveToPoint.create(200.0F, 1.0F, new ChoiceEnableCallback(this)));
   }

   // Playing is allowed for fewer than 5 games and while muffins are left.
   private void updateFailButton() {
      // Evaluated only from initViews, so later setGameCount or setMuffinCount calls leave the
      // button as it was.
      if(5 > this.gameCount && this.muffinCount > 0) {
         this.yesButton.setEnabled(true);
      } else {
         this.yesButton.setEnabled(false);
      }

   }

   @Override
   public void call() {
   }

   public void setMuffinCount(int muffinCount) {
      this.muffinCount = muffinCount;
      // hintButton is null before initViews; the count is kept and shown when initViews builds the
      // button.
      if(this.hintButton != null) {
         this.hintButton.setScore(this.muffinCount);
      }

   }

   public void setPearlOrder(int muffinCount, int[] order) {
      this.setMuffinCount(muffinCount);
      // Must run before ready, because setOrder creates the counter list and index that initViews
      // and createPearlCounters use.
      this.pearlSet.setOrder(order);
   }

   @Override
   public void update(long time) {
      super.update(time);
      this.updateSprites(time);
      // Touches are handled after sprites update, using the events drainEvents returns.
      this.processTouches(time, super.game.getCamera().drainEvents());
   }

   @Override
   public void draw(Canvas canvas) {
      this.drawBackground(canvas);
      this.drawSprites(canvas);
      super.draw(canvas);
   }

   @Override
   public void accept(DialogButton button) {
      // Id 1 is yes and 2 is no, as set in initViews; other ids are ignored.
      switch(button.getButtonId()) {
      case 1:
         // failCount is checked before it grows: with gameCount 2, the fourth yes from CHOICED
         // sees 2 < 3, sends the type string, shows a toast and resets failCount.
         if(this.gameCount < this.failCount) {
            ((GameMainActivity)this.context).sendType("R");
            this.showToast(R.string.game_count_init);
            this.failCount = 0;
         } else if(5 <= this.gameCount) {
            this.showToast(R.string.game_count_limit);
            this.yesButton.setEnabled(false);
            this.failCount = 0;
         } else if(this.muffinCount > 0) {
            // With muffins left, INTRO starts the first game and CHOICED starts another round;
            // other states ignore the press.
            if(this.sceneState == SceneState.INTRO) {
               this.failCount = 0;
               this.beginGame();
            } else if(this.sceneState == SceneState.CHOICED) {
               ++this.failCount;
               this.startMixing();
            }
         } else {
            this.showToast(R.string.game_muffin_count_no_have);
            this.yesButton.setEnabled(false);
            this.failCount = 0;
         }
         break;
      case 2:
         // No opens the dialog menu, which then takes all touches.
         this.resetMenu();
         break;
      default:
         break;
      }

   }

   public void setListener(FindPearlListener listener) {
      this.listener = listener;
   }

   public void onPickPearl(PearlSprite2 pearl) {
      // Resets the swap count so this mix runs the full 20 swaps.
      this.pickCount = 0;
      this.handlePick(pearl);
   }

   @Override
   public void ready() {
      // Images load first because initViews builds every sprite from them.
      this.loadImages();
      this.initViews();
   }

   /**
    * The context must be a GameMainActivity; the alert runs on its UI thread.
    */
   public void showToast(int messageId) {
      ((GameMainActivity)this.context).runOnUiThread(new ToastRunnable(this, messageId));
   }

   public void setGameCount(int gameCount) {
      this.gameCount = gameCount;
   }

   public void onPause() {
      // Pausing shows the dialog menu, so play stays blocked until its right button hides it.
      this.resetMenu();
   }
}
