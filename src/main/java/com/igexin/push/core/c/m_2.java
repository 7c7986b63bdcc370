/*
 * Overrides a() to pass the inherited c, the code 17 and g.S as text to f.
 */
package com.igexin.push.core.c;

class m_2 extends com.igexin.push.b.d
{
  final f a;

  m_2(f owner)
  {
    super();
    a = owner;
  }

  @Override
  public void a()
  {
    f.access$2700(f.a(), this.c, 17, String.valueOf(com.igexin.push.core.g.S));
  }
}
