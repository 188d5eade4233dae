/*
 * Wires the player's object graph with Dagger in three nested scopes: each call to b's a builds
 * one f from a Context, PlayerConfig and z; f's a() gives a c that builds one d per
 * PlaylistConfig; d's a() gives an e that builds one f_2 per source id and emitter. Each scope
 * keeps Provider fields that its init method fills in dependency order, and most are wrapped in
 * DoubleCheck so an object is built on first get() and reused after that. Child scopes hold their
 * parents and pass the parents' Provider fields straight into their own factories. Objects cached
 * in an outer scope are therefore shared by every inner scope built from it. Scopes must be
 * created in order: player first, then playlist, then source.
 */
package com.bitmovin.player.r;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.cast.a0;
import com.bitmovin.player.cast.e0;
import com.bitmovin.player.cast.f0;
import com.bitmovin.player.cast.p0;
import com.bitmovin.player.cast.q0;
import com.bitmovin.player.cast.s0;
import com.bitmovin.player.cast.t0;
import com.bitmovin.player.cast.u;
import com.bitmovin.player.cast.v0;
import com.bitmovin.player.cast.w;
import com.bitmovin.player.cast.x;
import com.bitmovin.player.cast.y;
import com.bitmovin.player.source.a1;
import com.bitmovin.player.source.b0;
import com.bitmovin.player.source.c0;
import com.bitmovin.player.source.c1;
import com.bitmovin.player.source.d0;
import com.bitmovin.player.source.g0;
import com.bitmovin.player.source.h0;
import com.bitmovin.player.source.j0;
import com.bitmovin.player.source.k0;
import com.bitmovin.player.source.l0;
import com.bitmovin.player.source.m0;
import com.bitmovin.player.source.n0;
import com.bitmovin.player.source.r0;
import com.bitmovin.player.source.s;
import com.bitmovin.player.source.z;
import com.bitmovin.player.timeline.i0;
import com.bitmovin.player.di3.b1;
import com.bitmovin.player.di3.d1;
import com.bitmovin.player.di3.e1;
import com.bitmovin.player.di3.i1;
import com.bitmovin.player.di3.k1;
import com.bitmovin.player.di3.o0;
import com.bitmovin.player.di3.u0;
import com.bitmovin.player.di3.x0;
import com.bitmovin.player.di3.z0;
import com.bitmovin.player.di.singletons.t;
import com.bitmovin.player.track2.v;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component holding the player-wide bindings.
 */
public final class f implements p {
  private Provider<com.bitmovin.player.t.j> A;

  private Provider<com.bitmovin.player.w1.c> B;

  private Provider<VrRenderer> C;

  private Provider<com.bitmovin.player.u1.m> D;

  private Provider<com.bitmovin.player.u1.g> E;

  private Provider<com.bitmovin.player.b.l> F;

  private Provider<com.bitmovin.player.s1.r> G;

  private Provider<CastContext> H;

  private Provider<t0> I;

  private Provider<e0> J;

  private Provider<com.bitmovin.player.a.b> K;

  private Provider<com.bitmovin.player.s1.n> L;

  private Provider<com.bitmovin.player.s1.e> M;

  private Provider<SharedPreferences> N;

  private Provider<com.bitmovin.player.u.f> O;

  private Provider<AssetManager> P;

  private Provider<com.bitmovin.player.h0.f> Q;

  /**
   * Wraps the PlayerConfig given to b; d and f_2 read this same field through their parent
   * reference, so all three scopes see one config object.
   */
  private Provider<PlayerConfig> b_3;

  private Provider<Context> c_3;

  /**
   * Looper taken from contextModuleParam and the Context provider; the Handler provider below is
   * built from it, so this must be assigned first.
   */
  private Provider<Looper> d_3;

  private Provider<Handler> e_3;

  private Provider<com.bitmovin.player.u.d> f_3;

  private Provider<com.bitmovin.player.i.i> g_2;

  private Provider<com.bitmovin.player.i.r> h_2;

  private Provider<com.bitmovin.player.i.d> i_2;

  private Provider<com.bitmovin.player.f.b> j_2;

  private Provider<com.bitmovin.player.p.a> k_2;

  private Provider<com.bitmovin.player.s1.l> l_2;

  private Provider<z> m_2;

  private Provider<com.bitmovin.player.f.d> n_2;

  private Provider<com.bitmovin.player.h.a> o_2;

  private Provider<com.bitmovin.player.c.q> p_2;

  private Provider<com.bitmovin.player.p0.a.b> q_2;

  private Provider<com.bitmovin.player.p0.c> r_2;

  private Provider<com.bitmovin.player.v.b> s;

  private Provider<com.bitmovin.player.w.c> t_2;

  private Provider<com.bitmovin.player.w.a> u_3;

  private Provider<com.bitmovin.player.q0.a> v_2;

  private Provider<com.bitmovin.player.v.e> w_2;

  private Provider<com.bitmovin.player.o.e> x_2;

  private Provider<com.bitmovin.player.o.b> y;

  private Provider<m0> z_2;

  /**
   * Self reference handed to c in a(), so each playlist factory holds this exact component and can
   * reach its Provider fields.
   */
  private final f a = this;

  @Override
  public Player getPlayer() {
    // The first call triggers K's factory with the 16 providers it was given in the init method;
    // every later call returns the cached object, so two getPlayer calls yield the same Player.
    return K.get();
  }

  /**
   * Private, so a component is only made through b, which null-checks the last three arguments
   * first; all wiring happens in the init method a, which runs once here.
   */
  private f(com.bitmovin.player.s.d contextModuleParam, com.bitmovin.player.s.m coreModuleParam,
      Context contextParam, PlayerConfig playerConfigParam, z licenseKeyHolderParam) {
    a(contextModuleParam, coreModuleParam, contextParam, playerConfigParam, licenseKeyHolderParam);
  }

  /**
   * Returns a new stateless factory on each call; one factory can build any number of independent
   * components.
   */
  public static p.a b() {
    return new b();
  }

  @Override
  public k.a a() {
    // Each call returns a new c bound to this component; every playlist scope it creates shares
    // this component's cached objects.
    return new c(a);
  }

  /**
   * Fills every Provider field of this component once. Order matters here: each factory receives
   * Provider references, not values, so a field must be assigned before any later line passes it
   * on, otherwise that factory would hold null. The raw (Provider) casts drop generic type checks,
   * and the annotation silences the unchecked warnings they cause.
   */
  @SuppressWarnings("unchecked")
  private void a(final com.bitmovin.player.s.d contextModuleParam, final com.bitmovin.player.s.m coreModuleParam,
      final Context contextParam, final PlayerConfig playerConfigParam, final z licenseKeyHolderParam) {
    // InstanceFactory wraps an object that already exists; no DoubleCheck is needed because it can
    // only ever return that one given instance.
    this.b_3 = InstanceFactory.create(playerConfigParam);
    this.c_3 = InstanceFactory.create(contextParam);
    // DoubleCheck.provider memoizes: the delegate's get() runs only on the first request, under a
    // lock, and every later get() returns that same object.
    this.d_3 = DoubleCheck.provider(com.bitmovin.player.s.g.a(contextModuleParam, c_3));
    this.e_3 = DoubleCheck.provider(com.bitmovin.player.s.f.a(contextModuleParam, d_3));
    this.f_3 = DoubleCheck.provider(com.bitmovin.player.u.e.a(e_3));
    this.g_2 = DoubleCheck.provider(com.bitmovin.player.i.k.a());
    this.h_2 = DoubleCheck.provider(x0.a(b_3));
    // Both inputs are memoized, so i_2 and every other consumer of g_2 or h_2 receive the very
    // same instances.
    this.i_2 = DoubleCheck.provider(com.bitmovin.player.i.e.a((Provider) g_2, (Provider) h_2));
    this.j_2 = DoubleCheck.provider(com.bitmovin.player.f.c.a(c_3, b_3));
    this.k_2 = DoubleCheck.provider(com.bitmovin.player.p.b.a(c_3, (Provider) f_3));
    this.l_2 = DoubleCheck.provider(com.bitmovin.player.s1.m.a());
    this.m_2 = InstanceFactory.create(licenseKeyHolderParam);
    this.n_2 = DoubleCheck.provider(com.bitmovin.player.f.f.a((Provider) l_2));
    // l_2 is passed both here and to n_2's factory above, yet both end up with one object because
    // l_2 is memoized.
    this.o_2 = DoubleCheck.provider(com.bitmovin.player.h.c.a((Provider) l_2, (Provider) f_3, m_2, (Provider) j_2, (Provider) k_2, (Provider) n_2));
    this.p_2 = DoubleCheck.provider(com.bitmovin.player.c.r.a((Provider) i_2));
    this.q_2 = DoubleCheck.provider(com.bitmovin.player.p0.b.a());
    this.r_2 = DoubleCheck.provider(com.bitmovin.player.p0.d.a(q_2));
    this.s = DoubleCheck.provider(com.bitmovin.player.v.c.a());
    this.t_2 = DoubleCheck.provider(com.bitmovin.player.w.d.a());
    this.u_3 = DoubleCheck.provider(com.bitmovin.player.w.b.a(t_2));
    this.v_2 = DoubleCheck.provider(com.bitmovin.player.q0.b.a());
    // Assigned only after i_2, r_2, s, u_3, v_2 and j_2 exist. Many lines in d and f_2 later pass
    // this provider on as a.w_2.
    this.w_2 = DoubleCheck.provider(com.bitmovin.player.v.f.a(c_3, (Provider) i_2, r_2, s, u_3, (Provider) v_2, (Provider) j_2));
    this.x_2 = DoubleCheck.provider(com.bitmovin.player.o.f.a());
    this.y = DoubleCheck.provider(com.bitmovin.player.o.c.a((Provider) f_3, (Provider) j_2, (Provider) x_2));
    this.z_2 = DoubleCheck.provider(n0.a((Provider) l_2, (Provider) i_2, (Provider) f_3, (Provider) w_2));
    this.A = DoubleCheck.provider(com.bitmovin.player.t.l.a());
    this.B = DoubleCheck.provider(com.bitmovin.player.w1.d.a(c_3, (Provider) f_3));
    this.C = DoubleCheck.provider(k1.a());
    this.D = DoubleCheck.provider(com.bitmovin.player.u1.n.a(C));
    this.E = DoubleCheck.provider(com.bitmovin.player.u1.h.a((Provider) f_3, (Provider) B, (Provider) D));
    // F comes from coreModuleParam, and N, P, d_3 and e_3 come from contextModuleParam. The
    // argument objects themselves are not stored, only the providers built from them.
    this.F = DoubleCheck.provider(com.bitmovin.player.s.n.a(coreModuleParam));
    this.G = DoubleCheck.provider(t.a());
    this.H = DoubleCheck.provider(z0.a(G, c_3));
    this.I = DoubleCheck.provider(v0.a((Provider) l_2, (Provider) i_2, (Provider) f_3, (Provider) H));
    this.J = DoubleCheck.provider(f0.a(e_3, (Provider) f_3));
    // The object getPlayer returns; it is assigned after every provider it takes, which is why it
    // sits near the end of the method.
    this.K = DoubleCheck.provider(com.bitmovin.player.a.d.a(b_3, e_3, (Provider) f_3, (Provider) i_2, (Provider) j_2, (Provider) k_2, (Provider) o_2, (Provider) p_2, (Provider) w_2, (Provider) y, z_2, A, (Provider) E, F, I, (Provider) J));
    // L through Q feed no factory in this method. The subcomponents read them directly through
    // their parent reference: d uses a.L, a.M, a.N and a.O, while f_2 uses a.M, a.P and a.Q.
    this.L = DoubleCheck.provider(com.bitmovin.player.s1.o.a());
    this.M = DoubleCheck.provider(com.bitmovin.player.s1.g.a(c_3));
    this.N = DoubleCheck.provider(com.bitmovin.player.s.h.a(contextModuleParam, c_3));
    this.O = DoubleCheck.provider(com.bitmovin.player.u.g.a(e_3));
    this.P = DoubleCheck.provider(com.bitmovin.player.s.e.a(contextModuleParam, c_3));
    // Q wraps y, the same memoized provider handed to K, so both see one instance.
    this.Q = DoubleCheck.provider(com.bitmovin.player.h0.g.a((Provider) y));
  }

  /**
   * Creates the player component.
   */
  private static final class b implements p.a {
    @Override
    public p a(final Context contextParam,
        final PlayerConfig playerConfigParam, final z licenseKeyHolderParam) {
      // Null-checks all three arguments with Preconditions before any wiring, so a null argument
      // throws NullPointerException at this call rather than later at some first get().
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(playerConfigParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // New s.d and s.m instances are created for each component, so two components never share
      // them.
      return new f(new com.bitmovin.player.s.d(), new com.bitmovin.player.s.m(), contextParam, playerConfigParam, licenseKeyHolderParam);
    }
  }

  /**
   * Subcomponent created for a {@link PlaylistConfig}.
   */
  private static final class d implements k {
    private Provider<c0> A;

    private Provider<com.bitmovin.player.g.a> B;

    private Provider<com.bitmovin.player.p1.c> C;

    private Provider<s> D;

    private Provider<a0> E;

    private Provider<y> F;

    private Provider<w> G;

    private Provider<com.bitmovin.player.d.h> H;

    private Provider<com.bitmovin.player.d.e> I;

    private Provider<com.bitmovin.player.d.l> J;

    private Provider<p0> K;

    private Provider<com.bitmovin.player.f.t0> L;

    private Provider<com.bitmovin.player.n.m> M;

    private Provider<r0> N;

    private Provider<com.bitmovin.player.n.c0> O;

    private Provider<com.bitmovin.player.n.f> P;

    private Provider<com.bitmovin.player.f.p0> Q;

    private Provider<com.bitmovin.player.n.z> R;

    private Provider<com.bitmovin.player.p1.a> S;

    private Provider<com.bitmovin.player.c.o> T;

    private Provider<com.bitmovin.player.c.g> U;

    private Provider<com.bitmovin.player.e1.d> V;

    private Provider<com.bitmovin.player.f0.a> W;

    private Provider<v> X;

    private Provider<com.bitmovin.player.y0.g> Y;

    private Provider<h0> Z;

    private Provider<com.bitmovin.player.d1.h> a0;

    private Provider<com.bitmovin.player.x0.j> b0_2;

    /**
     * The PlaylistConfig this scope was made for; d_3 combines it with the parent's PlayerConfig.
     */
    private Provider<PlaylistConfig> c_3;

    private Provider<com.bitmovin.player.d.r0> c0;

    private Provider<com.bitmovin.player.i.o> d_3;

    private Provider<com.bitmovin.player.u1.i> d0_2;

    private Provider<com.bitmovin.player.i.b> e_3;

    private Provider<com.bitmovin.player.d.q> e0;

    private Provider<com.bitmovin.player.f.o> f_3;

    private Provider<com.bitmovin.player.f.v0> f0;

    private Provider<com.bitmovin.player.f.m> g_2;

    private Provider<u> g0_2;

    private Provider<com.bitmovin.player.p0.e> h_2;

    private Provider<com.bitmovin.player.y0.m> h0;

    private Provider<com.bitmovin.player.f.e0> i_2;

    private Provider<com.bitmovin.player.w0.l> i0;

    private Provider<com.bitmovin.player.c.a> j_2;

    private Provider<com.bitmovin.player.f.i> j0_2;

    private Provider<com.bitmovin.player.n.d> k_2;

    private Provider<com.bitmovin.player.s1.i> k0_2;

    private Provider<com.bitmovin.player.n.h> l_2;

    private Provider<com.bitmovin.player.z0.a> l0_2;

    private Provider<com.bitmovin.player.n.s> m_2;

    private Provider<com.bitmovin.player.a1.a> m0;

    private Provider<i0> n_2;

    private Provider<com.bitmovin.player.t.f> n0;

    private Provider<k0> o_2;

    private Provider<com.bitmovin.player.n.u> p_2;

    private Provider<com.bitmovin.player.f.a0> q_2;

    private Provider<r0> r_2;

    private Provider<com.bitmovin.player.y0.c> s;

    private Provider<com.bitmovin.player.d1.c> t_2;

    private Provider<com.bitmovin.player.x0.f> u_3;

    private Provider<com.bitmovin.player.b.r> v_2;

    private Provider<com.bitmovin.player.b.s> w_2;

    private Provider<com.bitmovin.player.d1.j> x_2;

    private Provider<com.bitmovin.player.u0.c> y;

    private Provider<com.bitmovin.player.u1.c> z_2;

    /**
     * Self reference handed to each e, so source scopes can reach this playlist's Provider fields.
     */
    private final d b_3 = this;

    /**
     * Parent component. Nested classes may read the outer class's private fields, so a.* providers
     * are used directly and their cached objects are shared by every playlist scope.
     */
    private final f a;

    /**
     * Only c creates this, after null-checking the config; streamModuleParam is a fresh s.o for
     * each playlist.
     */
    private d(f playerComponent, com.bitmovin.player.s.o streamModuleParam,
        PlaylistConfig playlistConfigParam) {
      this.a = playerComponent;
      a(streamModuleParam, playlistConfigParam);
    }

    /**
     * Builds this scope's providers in dependency order, mixing parent providers (prefixed a.)
     * with local ones. As in the player scope, each must be assigned before it is passed on.
     */
    @SuppressWarnings("unchecked")
    private void a(final com.bitmovin.player.s.o streamModuleParam,
        final PlaylistConfig playlistConfigParam) {
      this.c_3 = InstanceFactory.create(playlistConfigParam);
      this.d_3 = DoubleCheck.provider(com.bitmovin.player.s.v0.a(a.b_3, c_3));
      // e_3 builds on the parent's i_2 and the local d_3. Many bindings below take it, and f_2
      // takes it too, so it is set up early.
      this.e_3 = DoubleCheck.provider(com.bitmovin.player.i.c.a(a.i_2, d_3));
      this.f_3 = DoubleCheck.provider(com.bitmovin.player.f.q.a(a.f_3, (Provider) e_3, c_3));
      this.g_2 = DoubleCheck.provider(com.bitmovin.player.f.n.a((Provider) e_3, (Provider) f_3));
      this.h_2 = DoubleCheck.provider(com.bitmovin.player.p0.f.a(a.i_2, (Provider) g_2));
      this.i_2 = DoubleCheck.provider(g0.a(a.c_3, a.b_3, (Provider) g_2, a.r_2, (Provider) h_2, a.w_2));
      this.j_2 = DoubleCheck.provider(com.bitmovin.player.c.b.a((Provider) g_2));
      this.k_2 = DoubleCheck.provider(com.bitmovin.player.n.e.a((Provider) e_3, a.w_2, a.L, a.l_2, a.b_3));
      this.l_2 = DoubleCheck.provider(com.bitmovin.player.n.j.a(a.l_2, (Provider) e_3, a.f_3, a.j_2, j_2, a.w_2, a.L, (Provider) k_2));
      this.m_2 = DoubleCheck.provider(com.bitmovin.player.n.t.a((Provider) e_3, (Provider) g_2, a.w_2));
      this.n_2 = DoubleCheck.provider(com.bitmovin.player.n.k0.a(a.l_2, (Provider) e_3, a.b_3, a.f_3));
      this.o_2 = DoubleCheck.provider(l0.a((Provider) e_3, (Provider) g_2, (Provider) l_2));
      this.p_2 = DoubleCheck.provider(com.bitmovin.player.n.v.a((Provider) e_3));
      this.q_2 = DoubleCheck.provider(b0.a(a.l_2, (Provider) e_3, a.f_3, a.j_2, a.k_2, a.w_2, (Provider) g_2, (Provider) o_2, (Provider) p_2));
      this.r_2 = DoubleCheck.provider(u0.a(q_2, (Provider) l_2));
      this.s = DoubleCheck.provider(com.bitmovin.player.y0.d.a((Provider) e_3, a.f_3, a.w_2));
      this.t_2 = DoubleCheck.provider(com.bitmovin.player.d1.d.a(a.f_3, a.M, (Provider) g_2, a.j_2, a.w_2, a.r_2, a.q_2, a.e_3));
      this.u_3 = DoubleCheck.provider(com.bitmovin.player.x0.g.a(a.f_3, (Provider) g_2, a.j_2, a.w_2, a.r_2, a.q_2, a.e_3));
      this.v_2 = DoubleCheck.provider(com.bitmovin.player.s.p.a(streamModuleParam));
      // Not wrapped in DoubleCheck, so every get() on w_2 calls into the s.q factory again instead
      // of returning a cached object; only v_2, from the same argument, is memoized.
      this.w_2 = com.bitmovin.player.s.q.a(streamModuleParam);
      this.x_2 = DoubleCheck.provider(com.bitmovin.player.d1.l.a(a.w_2, a.L));
      this.y = DoubleCheck.provider(com.bitmovin.player.u0.d.a((Provider) l_2));
      this.z_2 = DoubleCheck.provider(com.bitmovin.player.u1.d.a(a.f_3, (Provider) g_2, a.B, a.E, a.D));
      // A takes 18 providers, mixing local ones with a.E, a.r_2 and a.w_2. The bare w_2 here is
      // the unmemoized local field, not the parent's a.w_2.
      this.A = DoubleCheck.provider(d0.a((Provider) e_3, a.f_3, a.j_2, (Provider) l_2, (Provider) m_2, n_2, r_2, (Provider) s, (Provider) t_2, (Provider) u_3, v_2, w_2, (Provider) x_2, (Provider) y, (Provider) z_2, a.E, a.r_2, a.w_2));
      this.B = DoubleCheck.provider(com.bitmovin.player.g.c.a(a.l_2, (Provider) e_3, a.f_3, a.m_2, a.j_2, a.N, a.n_2, a.L));
      this.C = DoubleCheck.provider(com.bitmovin.player.p1.d.a((Provider) e_3, a.w_2, a.f_3, (Provider) g_2));
      this.D = DoubleCheck.provider(com.bitmovin.player.f.u.a((Provider) e_3, a.f_3, a.w_2));
      // E and F come first because G, H, I, K and f0 all depend on them.
      this.E = DoubleCheck.provider(com.bitmovin.player.d.b0.a(a.H, a.f_3, (Provider) g_2));
      this.F = DoubleCheck.provider(com.bitmovin.player.d.z.a(a.f_3, (Provider) C));
      this.G = DoubleCheck.provider(x.a((Provider) E, (Provider) F));
      // This H is the scope's own d.h provider, while a.H is the parent's CastContext; the next
      // line passes both of them to I.
      this.H = DoubleCheck.provider(com.bitmovin.player.d.j.a(a.H, (Provider) G, a.O, a.f_3, a.e_3));
      this.I = DoubleCheck.provider(com.bitmovin.player.d.g.a(a.H, a.e_3, (Provider) g_2, H, (Provider) E));
      this.J = DoubleCheck.provider(com.bitmovin.player.d.n.a(I, a.G, a.l_2, (Provider) g_2));
      this.K = DoubleCheck.provider(q0.a(a.b_3, a.G, (Provider) g_2, a.H, J, (Provider) E));
      this.L = DoubleCheck.provider(com.bitmovin.player.f.u0.a((Provider) e_3, (Provider) g_2, (Provider) K, a.H, (Provider) I, a.e_3, a.f_3, a.j_2));
      this.M = DoubleCheck.provider(com.bitmovin.player.n.o.a((Provider) I, a.f_3, a.j_2));
      // N joins L with M. Q, S and f0 consume it, so it must be assigned before them.
      this.N = DoubleCheck.provider(b1.a(L, (Provider) M));
      this.O = DoubleCheck.provider(com.bitmovin.player.n.d0.a((Provider) I));
      this.P = DoubleCheck.provider(com.bitmovin.player.n.g.a(a.l_2, (Provider) e_3, (Provider) m_2, (Provider) O));
      this.Q = DoubleCheck.provider(com.bitmovin.player.f.q0.a(a.l_2, (Provider) e_3, a.f_3, r_2, N, (Provider) P));
      this.R = DoubleCheck.provider(com.bitmovin.player.n.b0.a(a.l_2, (Provider) e_3, a.f_3, (Provider) g_2, a.w_2, (Provider) P));
      this.S = DoubleCheck.provider(com.bitmovin.player.p1.b.a((Provider) e_3, (Provider) f_3, (Provider) g_2, i_2, K, r_2, N));
      this.T = DoubleCheck.provider(com.bitmovin.player.c.p.a((Provider) g_2, a.p_2));
      this.U = DoubleCheck.provider(com.bitmovin.player.c.h.a(a.l_2, (Provider) e_3, a.s));
      this.V = DoubleCheck.provider(com.bitmovin.player.e1.e.a(a.l_2, (Provider) e_3, a.f_3, (Provider) g_2, a.w_2));
      this.W = DoubleCheck.provider(com.bitmovin.player.f0.b.a((Provider) e_3, (Provider) g_2, a.w_2));
      this.X = DoubleCheck.provider(com.bitmovin.player.v0.w.a(a.l_2, (Provider) e_3, (Provider) g_2, a.f_3, a.w_2));
      this.Y = DoubleCheck.provider(com.bitmovin.player.y0.h.a((Provider) e_3, a.l_2, (Provider) s));
      this.Z = DoubleCheck.provider(j0.a((Provider) e_3, (Provider) g_2, a.l_2, (Provider) o_2, (Provider) p_2, (Provider) k_2));
      this.a0 = DoubleCheck.provider(com.bitmovin.player.d1.i.a((Provider) I, a.f_3, (Provider) g_2));
      this.b0_2 = DoubleCheck.provider(com.bitmovin.player.x0.k.a((Provider) I, a.f_3, (Provider) g_2));
      this.c0 = DoubleCheck.provider(s0.a((Provider) e_3, (Provider) I));
      // Takes no inputs, and only f0 consumes it.
      this.d0_2 = DoubleCheck.provider(com.bitmovin.player.u1.j.a());
      this.e0 = DoubleCheck.provider(com.bitmovin.player.d.r.a((Provider) e_3, a.f_3, (Provider) I));
      // f0 gathers 17 providers and is itself needed by g0_2 and j0_2, which is why these three
      // are assigned in this order.
      this.f0 = DoubleCheck.provider(com.bitmovin.player.f.x0.a((Provider) e_3, a.H, (Provider) I, a.f_3, a.j_2, (Provider) M, (Provider) O, N, (Provider) a0, (Provider) b0_2, c0, (Provider) y, (Provider) d0_2, e0, (Provider) F, (Provider) E, H));
      this.g0_2 = DoubleCheck.provider(com.bitmovin.player.d.v.a((Provider) e_3, a.f_3, (Provider) g_2, (Provider) S, r_2, A, K, f0));
      this.h0 = DoubleCheck.provider(com.bitmovin.player.y0.n.a(a.l_2, (Provider) e_3, (Provider) I));
      this.i0 = DoubleCheck.provider(com.bitmovin.player.w0.m.a(a.l_2, (Provider) e_3, (Provider) I));
      // j0_2 takes 27 inputs, including the parent's J and nearly every local provider above; c()
      // returns its object.
      this.j0_2 = DoubleCheck.provider(com.bitmovin.player.f.j.a(c_3, (Provider) e_3, a.f_3, (Provider) f_3, (Provider) g_2, i_2, A, (Provider) B, (Provider) C, D, Q, R, (Provider) S, (Provider) T, U, (Provider) V, W, X, Y, (Provider) P, Z, a.J, K, f0, g0_2, h0, i0));
      // k0_2, m0 and n0 feed nothing else in this scope, and l0_2 feeds only m0. f_2 reads them as
      // b_3.k0_2, b_3.m0 and b_3.n0.
      this.k0_2 = DoubleCheck.provider(com.bitmovin.player.s1.k.a());
      this.l0_2 = DoubleCheck.provider(com.bitmovin.player.z0.b.a());
      this.m0 = DoubleCheck.provider(com.bitmovin.player.a1.d.a(l0_2));
      // n0 combines the parent's A, its Context provider c_3 and its j_2.
      this.n0 = DoubleCheck.provider(com.bitmovin.player.t.g.a(a.A, a.c_3, a.j_2));
    }

    @Override
    public c1 b() {
      // Returns the memoized f_3 object, built from the parent's f_3, the local e_3 and the
      // PlaylistConfig; repeated calls give the same instance.
      return f_3.get();
    }

    @Override
    public com.bitmovin.player.f.s0 c() {
      // The first request resolves the 27-input chain behind j0_2; later calls return the cached
      // object.
      return j0_2.get();
    }

    @Override
    public r.a a() {
      // Each call makes a new e bound to the parent and this scope. Source scopes made by it share
      // both scopes' cached objects.
      return new e(a, b_3);
    }
  }

  /**
   * Subcomponent created for a single source within a playlist.
   */
  private static final class f_2 implements r {
    private Provider<WebvttDecoder> A;

    private Provider<com.bitmovin.player.c1.a> B;

    private Provider<com.bitmovin.player.c1.e> C;

    private Provider<com.bitmovin.player.b1.a> D;

    private Provider<BaseUrlExclusionList> E;

    private Provider<com.bitmovin.player.h0.h> F;

    private Provider<com.bitmovin.player.z0.e> G;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> H;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> I;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> J;

    private Provider<com.bitmovin.player.s1.n0<com.bitmovin.player.e1.i>> K;

    private Provider<com.bitmovin.player.j0.d> L;

    private Provider<com.bitmovin.player.j0.g> M;

    private Provider<com.bitmovin.player.j0.j> N;

    private Provider<com.bitmovin.player.v0.l> O;

    private Provider<com.bitmovin.player.j0.f> P;

    private Provider<com.bitmovin.player.d1.a> Q;

    private Provider<com.bitmovin.player.e1.a> R;

    private Provider<com.bitmovin.player.e1.f> S;

    private Provider<com.bitmovin.player.f1.p> T;

    private Provider<com.bitmovin.player.f1.j> U;

    private Provider<com.bitmovin.player.f1.l> V;

    private Provider<com.bitmovin.player.f1.n> W;

    private Provider<com.bitmovin.player.n.f0> X;

    private Provider<com.bitmovin.player.t.c> Y;

    private Provider<com.bitmovin.player.f0.h> Z;

    private Provider<com.bitmovin.player.c.s> a0_2;

    private Provider<com.bitmovin.player.c.m> b0;

    private Provider<com.bitmovin.player.v0.c> c0;

    /**
     * The source config id this scope was made for; many bindings below take it as their first
     * input.
     */
    private Provider<String> d_3;

    private Provider<com.bitmovin.player.v0.y> d0;

    private Provider<com.bitmovin.player.i.v> e_3;

    private Provider<com.bitmovin.player.d1.m> e0;

    private Provider<com.bitmovin.player.i.f> f_3;

    private Provider<com.bitmovin.player.y0.a> f0;

    /**
     * The emitter handed over by e, bound as given; h_2 pairs it with the parent's f_3.
     */
    private Provider<com.bitmovin.player.u.a> g_2;

    private Provider<com.bitmovin.player.y0.o> g0;

    private Provider<com.bitmovin.player.u.q> h_2;

    private Provider<com.bitmovin.player.y0.i> h0_2;

    private Provider<com.bitmovin.player.n.a> i_2;

    private Provider<com.bitmovin.player.w0.d> i0;

    private Provider<com.bitmovin.player.f.g> j_2;

    private Provider<com.bitmovin.player.w0.n> j0;

    private Provider<com.bitmovin.player.p.c> k_2;

    private Provider<com.bitmovin.player.w0.j> k0;

    private Provider<com.bitmovin.player.v0.a> l_2;

    private Provider<com.bitmovin.player.x0.d> l0;

    private Provider<com.bitmovin.player.d1.e> m_2;

    private Provider<com.bitmovin.player.f.z0> m0;

    private Provider<com.bitmovin.player.v0.h> n_2;

    private Provider<com.bitmovin.player.y0.e> o_2;

    private Provider<com.bitmovin.player.x0.h> p_2;

    private Provider<com.bitmovin.player.w0.f> q_2;

    private Provider<com.bitmovin.player.w0.h> r;

    private Provider<com.bitmovin.player.v0.e> s;

    private Provider<com.bitmovin.player.f0.d> t_2;

    private Provider<com.bitmovin.player.c.i> u;

    private Provider<com.bitmovin.player.c.k> v;

    private Provider<com.bitmovin.player.v0.j> w;

    private Provider<com.bitmovin.player.f0.v> x_2;

    private Provider<com.bitmovin.player.z0.h> y;

    private Provider<com.bitmovin.player.z0.c> z;

    private final f_2 c_3 = this;

    private final f a;

    /**
     * Playlist scope. Bindings read a.* for player-wide objects and b_3.* for playlist-wide ones,
     * so every source in one playlist shares, for example, the same b_3.g_2 and b_3.e_3 objects.
     */
    private final d b_3;

    /**
     * Only e creates this, after null-checking both arguments.
     */
    private f_2(f playerComponent,
        d playlistComponentImpl, String sourceConfigIdParam,
        com.bitmovin.player.u.a emitterAttachableParam) {
      this.a = playerComponent;
      this.b_3 = playlistComponentImpl;
      a(sourceConfigIdParam, emitterAttachableParam);
    }

    /**
     * Wires the per-source graph with the same assign-before-pass ordering. f_3 must follow e_3
     * because it merges the playlist's e_3 with the local one.
     */
    @SuppressWarnings("unchecked")
    private void a(final String sourceConfigIdParam,
        final com.bitmovin.player.u.a emitterAttachableParam) {
      this.d_3 = InstanceFactory.create(sourceConfigIdParam);
      this.e_3 = DoubleCheck.provider(com.bitmovin.player.i.x.a(d_3));
      this.f_3 = DoubleCheck.provider(com.bitmovin.player.i.g.a(b_3.e_3, e_3));
      this.g_2 = InstanceFactory.create(emitterAttachableParam);
      this.h_2 = DoubleCheck.provider(e1.a(g_2, a.f_3));
      this.i_2 = DoubleCheck.provider(com.bitmovin.player.n.c.a(d_3, (Provider) h_2, a.w_2));
      this.j_2 = DoubleCheck.provider(com.bitmovin.player.f.h.a(d_3, h_2, (Provider) f_3, b_3.g_2));
      this.k_2 = DoubleCheck.provider(com.bitmovin.player.p.d.a(a.c_3, h_2));
      this.l_2 = DoubleCheck.provider(com.bitmovin.player.v0.b.a(a.j_2));
      this.m_2 = DoubleCheck.provider(com.bitmovin.player.d1.f.a(d_3, (Provider) k_2, (Provider) l_2, b_3.g_2));
      this.n_2 = DoubleCheck.provider(com.bitmovin.player.v0.i.a());
      this.o_2 = DoubleCheck.provider(com.bitmovin.player.y0.f.a(a.b_3, d_3, b_3.g_2, (Provider) n_2));
      // p_2 is not memoized: r, assigned below, receives it, and every get() on p_2 calls the x0.i
      // factory again rather than returning a cached object.
      this.p_2 = com.bitmovin.player.x0.i.a(d_3, b_3.g_2, (Provider) l_2, (Provider) k_2);
      this.q_2 = DoubleCheck.provider(com.bitmovin.player.w0.g.a());
      this.r = DoubleCheck.provider(com.bitmovin.player.w0.i.a(d_3, b_3.g_2, (Provider) p_2, (Provider) k_2, (Provider) q_2));
      this.s = DoubleCheck.provider(com.bitmovin.player.v0.f.a(d_3, (Provider) f_3, (Provider) m_2, (Provider) o_2, (Provider) r, a.r_2, a.w_2));
      this.t_2 = DoubleCheck.provider(com.bitmovin.player.f0.f.a(a.j_2));
      this.u = DoubleCheck.provider(com.bitmovin.player.c.j.a(d_3, (Provider) i_2, (Provider) t_2, a.w_2));
      this.v = DoubleCheck.provider(com.bitmovin.player.c.l.a(d_3, (Provider) f_3, a.l_2, (Provider) u, a.w_2, a.G));
      this.w = DoubleCheck.provider(com.bitmovin.player.v0.k.a(d_3, (Provider) f_3, (Provider) q_2));
      this.x_2 = DoubleCheck.provider(com.bitmovin.player.f0.x.a(d_3, a.l_2, (Provider) f_3, a.w_2, (Provider) j_2, (Provider) s, (Provider) v, (Provider) w));
      this.y = DoubleCheck.provider(com.bitmovin.player.z0.i.a());
      this.z = DoubleCheck.provider(com.bitmovin.player.z0.d.a(a.P, a.l_2));
      // A, B and C form one chain: A feeds B, then B and z feed C. C goes on to G together with D.
      this.A = DoubleCheck.provider(i1.a());
      this.B = DoubleCheck.provider(com.bitmovin.player.c1.b.a(A));
      this.C = DoubleCheck.provider(com.bitmovin.player.c1.g.a((Provider) z, (Provider) B, (Provider) k_2));
      this.D = DoubleCheck.provider(com.bitmovin.player.b1.c.a(a.l_2, (Provider) z, (Provider) k_2, b_3.k0_2));
      // E is shared by F here and by M later, so one memoized instance reaches both.
      this.E = DoubleCheck.provider(d1.a());
      this.F = DoubleCheck.provider(com.bitmovin.player.h0.i.a(E));
      this.G = DoubleCheck.provider(com.bitmovin.player.z0.g.a(d_3, a.l_2, (Provider) f_3, b_3.g_2, a.w_2, a.M, (Provider) k_2, (Provider) y, C, D, b_3.m0, b_3.k0_2, (Provider) F));
      this.H = DoubleCheck.provider(com.bitmovin.player.s.q0.a());
      this.I = DoubleCheck.provider(o0.a());
      this.J = DoubleCheck.provider(com.bitmovin.player.s.p0.a());
      this.K = DoubleCheck.provider(com.bitmovin.player.s.r0.a(H, I, (Provider) J));
      this.L = DoubleCheck.provider(com.bitmovin.player.j0.e.a(a.c_3, a.j_2, a.v_2));
      this.M = DoubleCheck.provider(com.bitmovin.player.j0.h.a(a.j_2, a.Q, t_2, E));
      this.N = DoubleCheck.provider(com.bitmovin.player.j0.k.a((Provider) k_2, a.w_2));
      this.O = DoubleCheck.provider(com.bitmovin.player.v0.n.a(d_3, (Provider) f_3, h_2));
      // P needs x_2 and L through O, so it comes after all of them.
      this.P = DoubleCheck.provider(com.bitmovin.player.j0.i.a(d_3, a.b_3, a.e_3, b_3.g_2, (Provider) x_2, (Provider) L, (Provider) M, (Provider) N, O));
      this.Q = DoubleCheck.provider(com.bitmovin.player.d1.b.a(a.l_2, (Provider) f_3, h_2));
      this.R = DoubleCheck.provider(com.bitmovin.player.e1.c.a(a.l_2, d_3, (Provider) f_3, h_2, a.w_2, J));
      this.S = DoubleCheck.provider(com.bitmovin.player.e1.g.a(d_3, a.l_2, (Provider) f_3, h_2, a.w_2, H));
      this.T = DoubleCheck.provider(com.bitmovin.player.f1.q.a(b_3.k0_2));
      this.U = DoubleCheck.provider(com.bitmovin.player.f1.k.a());
      this.V = DoubleCheck.provider(com.bitmovin.player.f1.m.a((Provider) T, (Provider) U));
      this.W = DoubleCheck.provider(com.bitmovin.player.f1.o.a(d_3, a.l_2, (Provider) f_3, h_2, a.w_2, I, (Provider) V, (Provider) k_2));
      this.X = DoubleCheck.provider(com.bitmovin.player.n.h0.a(d_3, (Provider) f_3, a.w_2));
      this.Y = DoubleCheck.provider(com.bitmovin.player.t.e.a(d_3, a.l_2, (Provider) f_3, h_2, a.w_2));
      this.Z = DoubleCheck.provider(com.bitmovin.player.f0.i.a(d_3, a.b_3, b_3.e_3, b_3.g_2, b_3.n0));
      this.a0_2 = DoubleCheck.provider(com.bitmovin.player.c.t.a(d_3, (Provider) f_3, a.s));
      this.b0 = DoubleCheck.provider(com.bitmovin.player.c.n.a((Provider) f_3, (Provider) a0_2));
      this.c0 = DoubleCheck.provider(com.bitmovin.player.v0.d.a(d_3, (Provider) f_3));
      this.d0 = DoubleCheck.provider(com.bitmovin.player.v0.a0.a(d_3, (Provider) f_3, (Provider) s, a.w_2));
      this.e0 = DoubleCheck.provider(com.bitmovin.player.d1.o.a((Provider) f_3, h_2, a.r_2, a.l_2));
      this.f0 = DoubleCheck.provider(com.bitmovin.player.y0.b.a(a.l_2, (Provider) f_3, h_2));
      this.g0 = DoubleCheck.provider(com.bitmovin.player.y0.p.a((Provider) f_3, h_2, a.r_2, a.l_2));
      this.h0_2 = DoubleCheck.provider(com.bitmovin.player.y0.k.a(d_3, (Provider) f_3, a.l_2));
      this.i0 = DoubleCheck.provider(com.bitmovin.player.w0.e.a(a.l_2, (Provider) f_3, h_2));
      this.j0 = DoubleCheck.provider(com.bitmovin.player.w0.o.a(a.l_2, (Provider) f_3, h_2));
      this.k0 = DoubleCheck.provider(com.bitmovin.player.w0.k.a((Provider) f_3, a.r_2, a.l_2));
      this.l0 = DoubleCheck.provider(com.bitmovin.player.x0.e.a(d_3, (Provider) f_3, a.l_2));
      // m0 gathers 30 providers, among them the playlist's F and the parent's w_2, and it is the
      // object a() returns. It must be assigned last because it depends on most fields above.
      this.m0 = DoubleCheck.provider(a1.a(a.w_2, (Provider) f_3, b_3.F, (Provider) i_2, (Provider) x_2, (Provider) G, K, (Provider) P, Q, R, (Provider) S, (Provider) W, X, (Provider) Y, (Provider) Z, t_2, (Provider) b0, O, (Provider) c0, d0, e0, f0, g0, h0_2, (Provider) q_2, i0, j0, k0, l0, (Provider) k_2));
    }

    @Override
    public com.bitmovin.player.f.z0 a() {
      // The first call triggers m0's 30-input factory; later calls return the cached instance.
      return m0.get();
    }
  }

  /**
   * Creates source subcomponents for a playlist subcomponent.
   */
  private static final class e implements r.a {
    /**
     * Player component passed on to each new f_2.
     */
    private final f a;

    /**
     * Playlist scope whose cached objects every f_2 from this factory shares.
     */
    private final d b;

    @Override
    public r a(final String sourceConfigIdParam, final com.bitmovin.player.u.a emitterAttachableParam) {
      // A null id or emitter throws NullPointerException before any provider is built. Each call
      // makes an independent f_2, so two calls with the same id still get separate source scopes.
      Preconditions.checkNotNull(sourceConfigIdParam);
      Preconditions.checkNotNull(emitterAttachableParam);
      return new f_2(a, b, sourceConfigIdParam, emitterAttachableParam);
    }

    /**
     * Private; only d's a() creates one.
     */
    private e(f playerComponent, d playlistComponent) {
      a = playerComponent;
      b = playlistComponent;
    }
  }

  /**
   * Creates playlist subcomponents for the player component.
   */
  private static final class c implements k.a {
    /**
     * Player component shared by every playlist scope this factory makes.
     */
    private final f a;

    @Override
    public k a(final PlaylistConfig playlistConfigParam) {
      // A null config throws up front. Each call then gets a new d with its own fresh s.o, so
      // playlist scopes never share that argument.
      Preconditions.checkNotNull(playlistConfigParam);
      return new d(a, new com.bitmovin.player.s.o(), playlistConfigParam);
    }

    /**
     * Private; only f's a() creates one.
     */
    private c(f playerComponent) {
      a = playerComponent;
    }
  }
}
