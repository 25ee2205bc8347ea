/*
 * Unit tests for TCDEnabledStateModel, with an EasyMock control standing in for its event
 * listener. Each test records the events it expects, switches to replay, calls one setter, then
 * asserts both availability flags, and tearDown verifies every recorded event arrived. Chained
 * tests call an earlier test to reach their starting state and reset the mock in between. In every
 * case shown, TCD changes fire both events, and firmware loading reports available only while both
 * flags are enabled.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import junit.framework.TestCase;

import org.easymock.MockControl;

public class TestTCDEnabledStateModel extends TestCase
{
   private TCDEnabledStateModel model;
   private ITCDEnabledStateModelEvents events;
   
   private MockControl eventsMock;

   
   @Override
   public void setUp()
   {
      eventsMock = MockControl.createControl(ITCDEnabledStateModelEvents.class);
      events = (ITCDEnabledStateModelEvents)eventsMock.getMock();
      model = new TCDEnabledStateModel();
      model.subscribeEvents(events);
   }
   
   @Override
   public void tearDown()
   {
      verify();
   }

   
   private void verify()
   {
      eventsMock.verify();
   }
   
   private void replay()
   {
      eventsMock.replay();
   }

   /**
    * Verifies before clearing, so the events expected by a chained earlier test are still checked
    * before new expectations are recorded.
    */
   private void reset()
   {
      verify();
      eventsMock.reset();
   }

   
   /**
    * Firmware availability is checked alongside TCD because the tests expect it to be false
    * whenever TCD is off.
    */
   private void assertStates(boolean tcdState, boolean loadFirmwareState)
   {
      assertEquals(tcdState, model.getTCDAvailability());
      assertEquals(loadFirmwareState, model.getLoadFirmwareAvailability());
   }

   
   public void test_constructor()
   {
      // No events are recorded, so the constructor must fire none; both flags start enabled.
      replay();
      
      assertStates(true, true);
   }
   
   public void test_setTCDAvailable_disable()
   {
      events.tcdAvailabilityChanged();
      events.loadFirmwareAvailabilityChanged();

      replay();
      model.setTCDAvaialble(false);
      
      assertStates(false, false);
   }
   
   public void test_setLoadFirmwareAvailable_disable()
   {
      events.loadFirmwareAvailabilityChanged();

      replay();
      model.setLoadFirmwareAvaialble(false);
      
      assertStates(true, false);
   }
   
   public void test_setLoadFirmwareAvailable_disable_tcdAlreadyDisabled()
   {
      // Starts with TCD disabled, so firmware loading is already unavailable; the setter still
      // fires its event although the reported value stays false.
      test_setTCDAvailable_disable();
      reset();
      events.loadFirmwareAvailabilityChanged();
      
      replay();
      model.setLoadFirmwareAvaialble(false);
      
      assertStates(false, false);
   }
   
   public void test_setTCDAvailable_disable_loadAlreadyDisabled()
   {
      test_setLoadFirmwareAvailable_disable();
      reset();
      events.tcdAvailabilityChanged();
      events.loadFirmwareAvailabilityChanged();
      
      replay();
      model.setTCDAvaialble(false);
      
      assertStates(false, false);
   }
   
   public void test_setLoadFirmwareAvailale_enable()
   {
      test_setLoadFirmwareAvailable_disable();
      reset();
      events.loadFirmwareAvailabilityChanged();
      
      replay();
      model.setLoadFirmwareAvaialble(true);
      
      assertStates(true, true);
   }
   
   public void test_setTCDAvailable_enable()
   {
      test_setTCDAvailable_disable();
      reset();
      events.tcdAvailabilityChanged();
      events.loadFirmwareAvailabilityChanged();
      
      replay();
      model.setTCDAvaialble(true);
      
      assertStates(true, true);
   }
   
   /**
    * Re-enabling firmware loading while TCD is off fires the event but still reports false, since
    * both flags must be true.
    */
   public void test_setLoadFirmwareAvaialble_enable_tcdStillDisabled()
   {
      test_setLoadFirmwareAvailable_disable_tcdAlreadyDisabled();
      reset();
      events.loadFirmwareAvailabilityChanged();

      replay();
      model.setLoadFirmwareAvaialble(true);
      
      assertStates(false, false);
   }

   /**
    * Firmware loading stays off on its own flag, so TCD coming back reports true for TCD only.
    */
   public void test_setTCDAvailable_enable_loadFirmwareStillDisabled()
   {
      test_setLoadFirmwareAvailable_disable_tcdAlreadyDisabled();
      reset();
      events.tcdAvailabilityChanged();
      events.loadFirmwareAvailabilityChanged();
      
      replay();
      model.setTCDAvaialble(true);
      
      assertStates(true, false);
   }

}
