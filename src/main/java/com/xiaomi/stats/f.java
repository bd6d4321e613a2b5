/*
 * Singleton that queues stats records and, while collection is on, packs the newest of them into a
 * thrift packet with a size limit. a(int) turns collection on with an interval in milliseconds,
 * and h() turns it off again once that interval has passed since the recorded start.
 * a(XMPushService, connection) must run before e() or f(), because both read the field it creates.
 */
package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.ai;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.protocol.l;

public class f
{
  private String a_3;
  private boolean b = false;
  private long d_3;
  private com.xiaomi.channel.commonutils.stats.a f_2 = com.xiaomi.channel.commonutils.stats.a.a();
  private int c;
  private e e;

  /**
   * A pair with a == 0 yields its c field when that is already a record, and null otherwise. Any
   * other pair becomes a new counter record from f() that carries the pair's a and b.
   */
  private com.xiaomi.push.thrift.b a(com.xiaomi.channel.commonutils.stats.a.a_2 recordPair)
  {
    com.xiaomi.push.thrift.b result = null;
    if (recordPair.a == 0)
    {
      if (recordPair.c instanceof com.xiaomi.push.thrift.b)
        result = (com.xiaomi.push.thrift.b)recordPair.c;
    }
    else
    {
      result = f();
      result.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
      result.c(recordPair.a);
      result.c(recordPair.b);
    }
    return result;
  }

  public static f a()
  {
    // The nested holder class builds the instance the first time it loads.
    return f.a.a;
  }

  // Serializes pending records, newest first, until the packet exceeds maxSize
  private com.xiaomi.push.thrift.c b(int maxSize)
  {
    List<com.xiaomi.push.thrift.b> records = new ArrayList<>();
    com.xiaomi.push.thrift.c packet = new com.xiaomi.push.thrift.c(this.a_3, records);
    if (!com.xiaomi.channel.commonutils.network.d.e(this.e.a_3))
      packet.a(com.xiaomi.push.service.d.f(this.e.a_3));
    org.apache.thrift.transport.b transport = new org.apache.thrift.transport.b(maxSize);
    org.apache.thrift.protocol.f protocol = new l.a().a(transport);
    try
    {
      // The header is written first, so its bytes count toward maxSize.
      packet.b(protocol);
    }
    catch (org.apache.thrift.g ignored)
    {
    }
    LinkedList<com.xiaomi.channel.commonutils.stats.a.a_2> recordList = this.f_2.c();
    try
    {
      while (recordList.size() > 0)
      {
        com.xiaomi.push.thrift.b record = a(recordList.getLast());
        if (record != null)
          record.b(protocol);
        // This check comes after the write, so the record that crosses the limit is neither added
        // nor removed. A null record is removed without being added.
        if (transport.a_() > maxSize)
          return packet;
        if (record != null)
          records.add(record);
        recordList.removeLast();
      }
      return packet;
    }
    catch (NoSuchElementException | org.apache.thrift.g ignored)
    {
    }
    return packet;
  }

  public static e b()
  {
    return f.a.a.e;
  }

  private void g()
  {
    if (this.d_3 == 0L)
      this.d_3 = System.currentTimeMillis();
  }

  private void h()
  {
    // Example: with c = 60000 and a start at 1000, a call at 61001 clears the flag and the start.
    if ((this.b) && (System.currentTimeMillis() - this.d_3 > this.c))
    {
      this.b = false;
      this.d_3 = 0L;
    }
  }

  public void a(int seconds)
  {
    // capped at seven days
    int interval = 604800000;
    // Zero or negative seconds leave the state unchanged.
    if (seconds > 0)
    {
      this.b = true;
      int requested = seconds * 1000;
      // Any value above 604800 takes the cap, so the product, which may overflow, is never used.
      // For example, 30 gives 30000.
      if (seconds <= 604800)
        interval = requested;
      if (this.c != interval)
      {
        this.c = interval;
        // g() sets a start time only when none is set, so changing the interval keeps any start
        // that is already running.
        g();
      }
    }
  }

  public synchronized void a(XMPushService service, com.xiaomi.smack.l connection)
  {
    this.e = new e(service);
    this.a_3 = "";
    if (connection != null)
      connection.a(this.e);
    ai.a().a(new g(this));
  }

  synchronized void a(com.xiaomi.push.thrift.b record)
  {
    this.f_2.a(record);
  }

  public boolean c()
  {
    return this.b;
  }

  boolean d()
  {
    h();
    // h() runs first, so an expired interval reports no work even while records are still queued.
    return (this.b) && (this.f_2.b() > 0);
  }

  synchronized com.xiaomi.push.thrift.c e()
  {
    // The limit is 375 when d.e returns false and 750 when it returns true. The result is null
    // when d() is false.
    return d() ? b(!com.xiaomi.channel.commonutils.network.d.e(com.xiaomi.smack.util.h.a()) ? 375 : 750) : null;
  }

  com.xiaomi.push.thrift.b f()
  {
    com.xiaomi.push.thrift.b record = new com.xiaomi.push.thrift.b();
    record.a(com.xiaomi.channel.commonutils.network.d.f(this.e.a_3));
    record.a_3 = 0;
    record.c_3 = 1;
    // The time is stored in whole seconds, as an int.
    record.d((int)(System.currentTimeMillis() / 1000L));
    if (this.e.b_3 != null)
      record.e(this.e.b_3.e());
    return record;
  }

  static class a
  {
    static final f a = new f();
  }
}
